package net.bravevel.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.bravevel.app.api.remote.OSChinaApi;
import net.bravevel.app.bean.ListEntity;
import net.bravevel.app.ui.empty.EmptyLayout;

/**
 * A paged list from the server: requestData(true) loads page 0, scrolling to the end loads the
 * next page. Each page is kept in the cache dir and shown from there when the server fails.
 */
public abstract class BaseListFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener {
    protected ListView mListView;
    protected EmptyLayout mErrorLayout;
    protected ListBaseAdapter<T> mAdapter;
    protected int mCatalog = 1;
    protected int mCurrentPage = 0;
    boolean mLoading, mNoMore;

    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            ListEntity<T> list = null;
            try {
                list = parseList(new ByteArrayInputStream(body));
            } catch (Exception e) {
            }
            if (list == null) {
                onFailure(statusCode, headers, body, null);
                return;
            }
            writeCache(list);
            onLoaded(list.getList());
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable e) {
            ListEntity<T> list = readCache();
            if (list != null) onLoaded(list.getList());
            else {
                mLoading = false;
                if (mCurrentPage == 0) mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                else mCurrentPage--;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(mListView = new ListView(inflater.getContext()));
        root.addView(mErrorLayout = new EmptyLayout(inflater.getContext()));
        initView(root);
        return root;
    }

    @Override
    public void initView(View view) {
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && !mLoading && !mNoMore) {
                    mCurrentPage++;
                    requestData(false);
                }
            }
        });
        mAdapter = getListAdapter();
        mListView.setAdapter(mAdapter);
        mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        requestData(true);
    }

    void onLoaded(List<T> data) {
        mLoading = false;
        if (data == null) data = new ArrayList<>();
        if (mCurrentPage == 0) mAdapter.setData(data);
        else mAdapter.addData(data);
        mNoMore = data.size() < OSChinaApi.PAGE_SIZE;
        mErrorLayout.setErrorType(mAdapter.getCount() == 0 ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
    }

    File cacheFile() {
        String key = getCacheKeyPrefix();
        return key == null || getActivity() == null ? null : new File(getActivity().getCacheDir(), key + "_" + mCurrentPage);
    }

    void writeCache(ListEntity<T> list) {
        File f = cacheFile();
        if (f == null) return;
        try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(f))) {
            o.writeObject(list);
        } catch (Exception e) {
        }
    }

    ListEntity<T> readCache() {
        File f = cacheFile();
        if (f == null || !f.exists()) return null;
        try (ObjectInputStream o = new ObjectInputStream(new FileInputStream(f))) {
            return readList((Serializable) o.readObject());
        } catch (Exception e) {
            return null;
        }
    }

    protected abstract ListBaseAdapter<T> getListAdapter();

    protected ListEntity<T> parseList(InputStream is) throws Exception {
        return null;
    }

    protected ListEntity<T> readList(Serializable seri) {
        return null;
    }

    protected String getCacheKeyPrefix() {
        return null;
    }

    protected abstract void sendRequestData();

    protected void requestData(boolean refresh) {
        if (refresh) {
            mCurrentPage = 0;
            mNoMore = false;
        }
        mLoading = true;
        sendRequestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
