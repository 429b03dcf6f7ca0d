/*
 * Shows a list screen for a safety report of one DateNum, loaded from URL. The constructor opens
 * an ActivityCommon that hosts this object. Init then finds the list and swipe-refresh views, sets
 * up the list and sharing, registers for the TestReportTestDate broadcast and issues the first
 * Query. Query posts the request, and HttpResponseHandler sends the reply through HdlData and
 * HdlDataImpl into MsgList before the adapter is refreshed. Two pieces of state are shared across
 * these steps: IsQuerying blocks overlapping requests, and the weak activity reference lets late
 * replies be dropped after onDestroy.
 */
package com.IxneRel.Today;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Common.CAsyncHttpClient;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.ListCommon.CTestDataListBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

/*
  安全驾驶指标
 */
@SuppressLint("DefaultLocale")
public class CTestReportSaftyIndex extends CTestDataListBase implements ActivityCommonFunc {

    /**
     * Static, so every instance posts to the same address.
     */
    public static String URL = "";
    /**
     * Held weakly. The callbacks check get() for null and return early, which silences them once
     * onDestroy clears it.
     */
    WeakReference<ActivityCommon> MyActivity;
    /**
     * Set by Query and reset in HdlData or onFailure. While it is true, further Query calls,
     * including pull-to-refresh, are ignored.
     */
    boolean IsQuerying = false;
    BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The reload is passed as a callback to CTestSummeryQuery.CreateNew. When it runs, it
            // takes the current DateNum from CTodayString and queries again.
            CTestSummeryQuery.CreateNew(new Runnable() {
                @Override
                public void run() {
                    DateNum = CTodayString.Instance().GetDateNum();
                    Query();
                }
            });
        }
    };
    AsyncHttpResponseHandler HttpResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            if (MyActivity.get() == null)
                return;

            HdlData(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            // IsQuerying is cleared before the activity check, so a later Query can still run.
            IsQuerying = false;

            if (MyActivity.get() == null)
                return;

            swipeRefreshLayout.setRefreshing(false);

            // The tip appears only while MainActivity reports screen 1 as current.
            if (MainActivity.Instance().GetCurrentScreen() == 1) {
                CAutoApp.ShortTips("网络故障，请下拉重试，或向客服反馈，谢谢！");
            }
        }
    };
    long DateNum;

    public CTestReportSaftyIndex(long DateNum1){
        DateNum = DateNum1;
        ActivityCommon.CreateNew(this);
    }
    public void CreateNew(int TestDataSeq1){
        // The argument becomes the new instance's DateNum, and its constructor opens its own
        // screen.
        new CTestReportSaftyIndex(TestDataSeq1);
    }
    @Override
    public void Init(ActivityCommon activity) {

        MyActivity = new WeakReference<ActivityCommon>(activity);

        vListBase = (ListView) MyActivity.get().findViewById(R.id.listview_refresh);

        swipeRefreshLayout = (SwipeRefreshLayout) MyActivity.get().findViewById(R.id.layout_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CTestReportSaftyIndex.this.Query();
            }
        });


        InitList();

        activity.ShareTo3(CFuncCommon.CreateListener(vListBase,this));


        IntentFilter filter = new IntentFilter("TestReportTestDate");
        // The receiver is registered on the Application, and onDestroy unregisters it through the
        // application context.
        MyActivity.get().getApplication().registerReceiver(mBroadcastReceiver, filter);

        this.Query();

    }
    @Override
    public void onDestroy() {

        MyActivity.get().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        // This cancels every pending request on the shared static client, not only this screen's.
        CAsyncHttpClient.HttpClient.cancelAllRequests(true);
        MyActivity.clear();
    }
    @Override
    public String getActionBarTitle() {
        return "安全风险检测报告";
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
    public void Query() {

        if (IsQuerying)
            return;
        IsQuerying = true;
        User vUser = AppContext.getInstance().getLoginUser();
        RequestParams param = new RequestParams();
        param.setUseJsonStreamer(true);
        param.put("uid", vUser.getId());
        param.put("phone", "And");
        // PageNo is the number of rows already held; for example, 20 loaded rows send 20.
        param.put("PageNo", MsgList.size());
        param.put("Version", 67);
        param.put("DateNum", DateNum);
        CAsyncHttpClient.HttpClient.post(URL, param, HttpResponseHandler);
    }

    void HdlData(byte[] responseBody) {

        if (MyActivity.get() == null)
            return;

        swipeRefreshLayout.setRefreshing(false);
        IsQuerying = false;

        // A negative result (no body, invalid JSON or a null parse) empties the list, so stale
        // rows are not shown.
        if (HdlDataImpl(responseBody) < 0) {
            // 加载错误
            MsgList = new JSONArray();
        }

        Adapter.notifyDataSetChanged();
    }

    int HdlDataImpl(byte[] responseBody) {

        if (responseBody == null)
            return -1;

        JSONObject vJSONObject;
        try {
            vJSONObject =JSONObject.parseObject(new String(responseBody));
        } catch (JSONException e) {
            return -1;
        }
        if (vJSONObject == null)
            return -1;

        // The response's MsgList replaces the current list rather than being appended to it. A
        // missing array becomes an empty list and still counts as success.
        MsgList = vJSONObject.getJSONArray("MsgList");

        if (MsgList == null) {
            MsgList = new JSONArray();
            return 0;
        }

        return 0;
    }

}
