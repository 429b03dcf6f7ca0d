/*
 * Shows one test-data record as a pull-to-refresh list. Init binds the list and refresh views,
 * wires the swipe and share actions, then issues the first Query. Query posts the record's
 * TestDataSeq with user and paging fields as JSON on this object's own AsyncHttpClient. Both the
 * success and failure callbacks route into HdlData, which clears the spinner and busy flag,
 * replaces MsgList with the parsed array or an empty one, and redraws the adapter. IsQuerying ties
 * these steps together so only one request is in flight at a time.
 */
package com.IxneRel.Today;

import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Common.CFuncCommon;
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

public class CFuncTestDataDetail extends CTestDataListBase implements ActivityCommonFunc
{
    /**
     * Held weakly so a pending HTTP callback does not keep a closed activity alive; HdlData checks
     * it before touching any view.
     */
    WeakReference<ActivityCommon> MyActivity ;
    AsyncHttpClient HttpClient = new AsyncHttpClient();
    /**
     * Set by Query and cleared only in HdlData; while it is true, further refresh requests are
     * dropped.
     */
    boolean IsQuerying = false;

    long TestDataSeq = 0 ;

    public CFuncTestDataDetail(int testDataSeq)
    {
        TestDataSeq = testDataSeq ;
        // Only the sequence is stored here; views are bound later in Init, which receives the
        // activity.
        ActivityCommon.CreateNew(CFuncTestDataDetail.this);
    }

    public void CreateNew(int testDataSeq)
    {
        // The constructor does all the work, so the new instance is not kept.
        new CFuncTestDataDetail(testDataSeq) ;
    }

    @Override
    public int GetLayoutId() {
        return R.layout.listbase_refresh;
    }

    @Override
    public String getActionBarTitle() {
        return "车况详情" ;
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

    @Override
    public void Init(ActivityCommon activityRef)
    {
        MyActivity = new WeakReference<ActivityCommon>(activityRef) ;
        // Init must run before Query, because HdlData uses the swipeRefreshLayout bound here.
        vListBase = (ListView) MyActivity.get().findViewById(R.id.listview_refresh) ;

        swipeRefreshLayout = (SwipeRefreshLayout) MyActivity.get().findViewById(R.id.layout_refresh) ;

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Query();
            }
        });

        InitList();
        activityRef.ShareTo2("分享", CFuncCommon.CreateListener(vListBase , CFuncTestDataDetail.this)) ;

        Query();
    }

    @Override
    public void onDestroy() {
        HttpClient.cancelAllRequests(true);
    }

    @Override
    public void Query()
    {
        if(IsQuerying ) return ;

        IsQuerying = true ;

        AppContext.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);

        params.put("uid",  CFuncCommon.Uid);
        params.put("phone", "And");
        // PageNo is the current list size, e.g. 0 on the first load or 12 after a reply with 12
        // items; the next reply then replaces the whole list.
        params.put("PageNo", MsgList.size());
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount()) ;

        params.put("Version", 194) ;

        params.put("TestDataSeq", TestDataSeq) ;

        // 1*60*1000 is 60000 ms, a one-minute timeout.
        HttpClient.setTimeout(1*60*1000);
        HttpClient.post("http://p.vendor.example/tsvr/getTestDataDetail2", params, HttpResponseHandler) ;

    }

    AsyncHttpResponseHandler HttpResponseHandler = new AsyncHttpResponseHandler()
    {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
        {
            HdlData(responseBody) ;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            // A failed request is treated like an unreadable reply, so the list ends up empty.
            HdlData(null) ;

        }

    };

    void HdlData(byte[] responseBody)
    {
        // If the activity is gone, this returns before touching views and IsQuerying stays true.
        if(MyActivity.get() == null) return ;

        swipeRefreshLayout.setRefreshing(false);
        IsQuerying = false ;

        // Any negative result wipes the list, so a bad reply never leaves stale rows on screen.
        if(HdlDataImpl(responseBody) < 0) MsgList = new JSONArray() ;
        Adapter.notifyDataSetChanged();
    }

    int HdlDataImpl(byte[] responseBody)
    {
        // Returns -1 for a missing body, a body that fails to parse, or a parse that yields null;
        // otherwise returns 0 with MsgList set to the "MsgList" array, or to an empty array if
        // that key is absent.
        if(responseBody == null) return -1 ;
        JSONObject rstObj ;
        try
        {
            rstObj = JSONObject.parseObject(new String(responseBody));
        }
        catch (Exception e)
        {
            return -1 ;
        }

        if(rstObj == null ) return -1 ;

        MsgList = rstObj.getJSONArray("MsgList") ;

        if(MsgList == null) MsgList = new JSONArray() ;

        return 0 ;
    }


}
