/*
 * Lists the car models for uid2 so the user can pick one for the summary report. Init binds the
 * list and refresh views, builds the list with InitList, sets the title and calls Query, which
 * posts the request. Either callback clears IsQuerying and passes the body, or null on failure, to
 * HdlData, which replaces MsgList, refreshes the adapter and attaches the item listener. Tapping
 * an item sends its Data.Tips text to the caller's Handler and finishes the activity.
 */
package com.IxneRel.NVHDetection;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.CTestDataListBase;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

/**
 * Built only through CreateNew with the Handler that receives the chosen car model.
 */
public class QueryAnalyzerSummeryCarModelList<ListOnItemClickListener> extends CTestDataListBase
    implements ActivityCommonFunc
{
    WeakReference<ActivityCommon> MyActivity;
    SwipeRefreshLayout swipeRefreshLayout;
    String uid2;
    /**
     * Receives one Message per tap, with arg1 set to 1 and obj holding the Tips string.
     */
    Handler UIHandler;

    protected QueryAnalyzerSummeryCarModelList(String uid2, Handler handler)
    {
        this.uid2 = uid2;
        this.UIHandler = handler;
        ActivityCommon.CreateNew(this);
    }

    public static void CreateNew(String uid2, Handler handler) {
        new QueryAnalyzerSummeryCarModelList<>(uid2, handler);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.listbase_refresh;
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

    @Override
    public void Init(ActivityCommon activityCommon) {
        MyActivity = new WeakReference<ActivityCommon>(activityCommon);

        vListBase= (ListView) activityCommon.findViewById(R.id.listview_refresh);

        swipeRefreshLayout = (SwipeRefreshLayout)activityCommon.
                findViewById(R.id.layout_refresh);
        // Pulling down only stops the refresh spinner; it does not reload the list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        InitList();

        activityCommon.setActionBarTitle("请选择生成报告的车辆");

        Query();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public String getActionBarTitle() {
        return "请选择车辆";
    }

    /**
     * Set by Query and cleared by both callbacks, so only one list request runs at a time.
     */
    boolean IsQuerying = false;
    @Override
    public void Query() {
        if (IsQuerying)
            return;
        IsQuerying = true;

        User user = AppContext.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", user.getId());
        params.put("uid2", uid2);
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount());
        params.put("phone", "And");
        params.put("Version", 184);
        // PageNo carries the number of items already held in MsgList.
        params.put("PageNo", MsgList.size());

        AsyncHttpResponseHandler HttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                IsQuerying = false;
                HdlData(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                IsQuerying = false;
                HdlData(null);
            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(true);
        // Timeout in milliseconds, so 60000 is 60 seconds.
        client.setTimeout(60000);
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post("http://p.server.example/tsvr/QueryAnalyzerSummeryCarModelList", params, HttpResponseHandler);
    }

    void HdlData(byte[] res) {
        // Returns once the weakly held activity is gone, so no views are touched after it is
        // released.
        if (MyActivity.get() == null)
            return;

        swipeRefreshLayout.setRefreshing(false);
        // A negative result (null body, unparsable text or null object) leaves an empty list
        // rather than stale items before the adapter is refreshed.
        if (this.HdlDataImpl(res) < 0) {
            this.MsgList = new JSONArray();
        }
        Adapter.notifyDataSetChanged();

        vListBase.setOnItemClickListener(theOnItemClickListener);
    }

    /**
     * Returns 0 on success and -1 on failure; a reply without MsgList still succeeds, with an
     * empty array.
     */
    int HdlDataImpl(byte[] res) {
        if (res == null)
            return -1;
        String str = new String(res);
        JSONObject jobt;
        try {
            jobt = JSONObject.parseObject(str);
        } catch (RuntimeException e) {
            return -1;
        }
        if (jobt == null)
            return -1;

        this.MsgList = jobt.getJSONArray("MsgList");
        if (this.MsgList == null) {
            this.MsgList = new JSONArray();
        }

        return 0;
    }

    // Sends the chosen car model back to the caller and closes the list
    AdapterView.OnItemClickListener theOnItemClickListener =
            new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes MsgList directly, so rows must follow MsgList order; each item is
            // expected to look like {"Data":{"Tips":"..."}}.
            JSONObject jitm = (JSONObject) MsgList.get(position);
            JSONObject jdata = Util.CheckNull(jitm.getJSONObject("Data"));
            String Tips = Util.CheckNull(jdata.getString("Tips"));

            Message msg = Message.obtain();
            // The receiving handler reads only obj; arg1 is set but never read there.
            msg.arg1 = 1;
            msg.obj = Tips;
            UIHandler.sendMessage(msg);

            if (MyActivity.get() == null)
                return;
            MyActivity.get().finish();
        }
    };

}
