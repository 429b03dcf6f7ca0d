/*
 * A list screen that fetches car models from a server and returns the user's choice. CreateNew
 * builds an instance, and the constructor passes it to ActivityCommon.CreateNew. Init receives the
 * activity, binds the list and refresh views, prepares the list and starts Query. Query posts the
 * login id, uid2, storage count and page number as JSON. The response's MsgList replaces the list
 * contents, and a tap sends the chosen item's Data.Tips string to the caller's Handler with arg1
 * set to 1, then closes the activity.
 */
package com.IxneRel.FuncList;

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

public class QueryAnalyzerSummeryCarModelList<T> extends CTestDataListBase implements ActivityCommonFunc {
    /**
     * Held weakly, so that the HTTP callback and the click listener can detect a finished activity
     * through get() returning null, and return early.
     */
    WeakReference<ActivityCommon> MyActivity;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Blocks a second request while one is in flight. Both the success and the failure callbacks
     * clear it.
     */
    boolean IsQuerying = false;

    String uid2;

    Handler UIHandler;

    protected QueryAnalyzerSummeryCarModelList(String in_uid2, Handler handler) {
        uid2 = in_uid2;
        UIHandler = handler;
        ActivityCommon.CreateNew(this);
    }

    public static void CreateNew(String in_uid2, Handler handler) {
        new QueryAnalyzerSummeryCarModelList(in_uid2, handler);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.listbase_refresh;
    }

    @Override
    public String getActionBarTitle() {
        return "请选择车辆";
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

    @Override
    public void Init(ActivityCommon activity){
        MyActivity = new WeakReference<ActivityCommon>(activity);
        vListBase = (ListView) activity.findViewById(R.id.listview_refresh);


        swipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.layout_refresh);

        // Pulling to refresh only stops the spinner; it does not start a new Query.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        InitList();

        activity.setActionBarTitle("请选择生成报告的车辆");

        Query();
    }

    @Override
    public void onDestroy(){

    }

    AdapterView.OnItemClickListener theOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Element i of MsgList matches the tapped row. A missing Data object or Tips value is
            // passed through Util.CheckNull before it is used.
            JSONObject o = (JSONObject)MsgList.get(i);
            JSONObject data = o.getJSONObject("Data");
            data = Util.CheckNull(data);
            String tips = data.getString("Tips");
            tips = Util.CheckNull(tips);

            // The message is sent before the activity check, so the caller receives the choice
            // even if the activity is already gone.
            Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.obj = tips;
            UIHandler.sendMessage(msg);

            if (null == MyActivity.get())
                return;
            MyActivity.get().finish();
        }
    };

    @Override
    public void Query() {
        if (true == IsQuerying)
            return;
        IsQuerying = true;
        AppContext appContext = AppContext.getInstance();
        final User loginuser = appContext.getLoginUser();

        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", loginuser.getId());
        params.put("uid2", uid2);
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount());
        params.put("phone", "And");
        params.put("Version", 0x91);
        // The page number is the current list size, for example 0 on the first query, when the
        // list is still empty.
        params.put("PageNo", MsgList.size());

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
                IsQuerying = false;
                HdlData(responseBody);
            }

            @Override

            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                IsQuerying = false;
                HdlData(null);
            }
        };


        String addr = "https://api.carapp.example/tsvr/";
        addr += "QueryAnalyzerSummeryCarModelList";

        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(true);
        // The request times out after 60 seconds, and the failure path then shows an empty list.
        client.setTimeout(60 * 1000); // 超时时间, 单位毫秒

        client.addHeader("Content-type","application/x-www-form-urlencoded; charset=UTF-8");

        client.post(addr, params, handler);
    }

    /**
     * Does nothing, not even stopping the spinner, once the activity is gone. A failed parse
     * leaves an empty list, and the click listener is attached again after every response.
     */
    void HdlData(byte[] respbody) {
        if (null == MyActivity.get())
            return;
        swipeRefreshLayout.setRefreshing(false);
        if (HdlDataImpl(respbody) < 0) {
            MsgList = new JSONArray();
        }
        Adapter.notifyDataSetChanged();

        vListBase.setOnItemClickListener(theOnItemClickListener);
    }

    /**
     * Returns -1 for a null body, a parse exception or a null object; the body is decoded with the
     * platform's default charset. On success it returns 0 after replacing MsgList, which becomes
     * an empty array when the key is missing.
     */
    int HdlDataImpl(byte []respbody) {
        if (null == respbody)
            return -1;

        JSONObject obj;
        try {
            obj =  JSONObject.parseObject(new String(respbody));
        } catch (RuntimeException e) {
            return -1;
        }
        if (null == obj)
            return -1;

        MsgList = obj.getJSONArray("MsgList");

        if (null == MsgList)
            MsgList = new JSONArray();

        return 0;
    }

}
