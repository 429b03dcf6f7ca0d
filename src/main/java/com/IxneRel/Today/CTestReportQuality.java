/*
 * Shows a dated vehicle and quality test report as a pull-to-refresh list and lets the user share
 * it. Init binds the views and registers the share button, a broadcast receiver for the
 * "TestReportTestDate" action and a screenshot listener, then runs the first Query. Query posts
 * DateNum with user and paging fields through the shared CAsyncHttpClient. Replies are parsed into
 * MsgList plus an optional ShareFunc object, and ShareFunc decides how OnShare behaves. A date
 * broadcast triggers a reload with a fresh DateNum, while a new screenshot opens sharing;
 * onDestroy undoes the receiver registration made in Init.
 */
package com.IxneRel.Today;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Common.CAsyncHttpClient;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.CTestDataListBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.ActionSheetDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.base.ScreenshotListener;

public class CTestReportQuality extends CTestDataListBase implements ActivityCommonFunc
{
    /**
     * Cleared in onDestroy, after which HdlData and onFailure return early.
     */
    WeakReference<ActivityCommon> MyActivity ;

    /**
     * Set by Query and cleared by either callback; while it is true, new refreshes are ignored.
     */
    boolean IsQuerying = false;

    public static String URL = "http://wz.vendor.example:8080/tsvrwz/TestReportQuality" ;

    /**
     * Sent as DateNum and replaced from CTodayString when a date broadcast arrives.
     */
    long DateNum = 0 ;

    /**
     * Holds the share instructions from the last parsed reply; it is null before any reply or when
     * the reply lacks "ShareFunc", and then sharing falls back to a screenshot.
     */
    JSONObject ShareFunc = null ;
    public CTestReportQuality(long dateNum)
    {
        DateNum =dateNum ;
        ActivityCommon.CreateNew(CTestReportQuality.this);
    }

    /**
     * The int argument widens to the constructor's long.
     */
    public static void CreateNew(int dateNum)
    {
        new CTestReportQuality(dateNum) ;
    }

    @Override
    public int GetLayoutId() {
        return R.layout.listbase_refresh;
    }

    @Override
    public String getActionBarTitle() {
        return "车况与品质检测报告" ;
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent)
        {
            // CTestSummeryQuery.CreateNew is given a callback that re-reads the current date
            // number and reloads; the reload happens only when that callback runs.
            CTestSummeryQuery.CreateNew(new Runnable() {
                @Override
                public void run() {
                    DateNum = CTodayString.Instance().GetDateNum() ;
                    Query();
                }
            });
        }
    };
    @Override
    public void Init(ActivityCommon activityRef)
    {
        MyActivity = new WeakReference<ActivityCommon>(activityRef) ;
        vListBase = (ListView) MyActivity.get().findViewById(R.id.listview_refresh) ;

        swipeRefreshLayout = (SwipeRefreshLayout) MyActivity.get().findViewById(R.id.layout_refresh) ;

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Query();
            }
        });

        InitList();
        activityRef.ShareTo2("分享", ShareClick) ;

        IntentFilter intentFilter = new IntentFilter("TestReportTestDate");
        // Registered on the application context, so onDestroy must unregister on the same object
        // or the receiver outlives this screen.
        MyActivity.get().getApplication().registerReceiver(mBroadcastReceiver, intentFilter ) ;

        InitScreenshotListener(activityRef) ;

        Query();
    }

    View.OnClickListener ShareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OnShare() ;
        }
    };

    void OnShare()
    {
        // With no ShareFunc, this shares a screenshot of the list through
        // CFuncCommon.PreScreenShot instead.
        if(ShareFunc == null) {
            CFuncCommon.PreScreenShot(vListBase, CTestReportQuality.this, false);
            return ;
        }
        final String FuncCmd = Util.CheckNull(ShareFunc.getString("FuncCmd")) ;

        // An "OpenWXMP" command, matched ignoring case, skips the dialog and passes ShareFunc
        // unchanged to CSystemFunc.
        if(FuncCmd.equalsIgnoreCase("OpenWXMP")) {
            CSystemFunc.NewSystemFunc(ShareFunc) ;
            return ;
        }

        // Every other command offers two targets: the first sends IsTimeline false and the second
        // sends true.
        ActionSheetDialog dialog = new ActionSheetDialog(MyActivity.get());
        dialog.builder();
        dialog.setTitle("");
        dialog.setCancelable(true);
        // The sheet can be dismissed with back, but not by tapping outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.addSheetItem("微信好友", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Share(FuncCmd, false) ;
            }
        });

        dialog.addSheetItem("朋友圈", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Share(FuncCmd, true) ;
            }
        });

        dialog.show();

    }

    void Share(final String FuncCmd, boolean IsTimeline)
    {
        // IsTimeline is written into the ShareFunc object itself, so the flag stays on it until
        // the next reply replaces ShareFunc.
        if(ShareFunc == null) return ;
        ShareFunc.put("IsTimeline", IsTimeline);
        CSystemFunc.NewSystemFunc(ShareFunc) ;
    }

    void InitScreenshotListener(ActivityCommon activityRef) {
        activityRef.SetScreenshotListener(new ScreenshotListener() {
            @Override
            public void onScreenshotDetected(String PicPath) {

                // Ignores empty paths and the path already handled, compared ignoring case;
                // because ScreenshotPath starts empty, the first real path always passes.
                if (PicPath == null || PicPath.isEmpty()) return;
                if (ScreenshotPath.equalsIgnoreCase(PicPath)) return;
                // Recorded before the filter below, so a repeat of an excluded path is also caught
                // by the duplicate check.
                ScreenshotPath = PicPath;


                // Paths containing "IxneRelShare" are not treated as user screenshots and do not
                // open sharing.
                if (ScreenshotPath.contains("IxneRelShare")) return;

                OnShare();
            }
        });
    }

    @Override
    public void onDestroy() {
        // This must match the registration in Init; MyActivity is cleared afterwards, which makes
        // any late callback return early.
        MyActivity.get().getApplication().unregisterReceiver(mBroadcastReceiver);
        // The client is shared through CAsyncHttpClient, so this cancels every request pending on
        // it, not only this screen's.
        CAsyncHttpClient.HttpClient.cancelAllRequests(true);
        MyActivity.clear();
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
        // PageNo is the current list size, e.g. 0 on the first load.
        params.put("PageNo", MsgList.size());
        params.put("Version", 194) ;
        params.put("DateNum", DateNum) ;
        params.put("StorageCount", CStorageManager.Instance().GetStorageCount()) ;

        CAsyncHttpClient.HttpClient.post(URL, params, HttpResponseHandler) ;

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
            // The flag and spinner are reset before the checks so the user can pull to retry even
            // when no tip is shown; MsgList keeps its previous rows.
            IsQuerying = false ;
            swipeRefreshLayout.setRefreshing(false);
            // The tip appears only while MainActivity reports screen 1 and this activity is still
            // alive.
            if(MainActivity.Instance().GetCurrentScreen() != 1) return;
            if(MyActivity.get() == null) return ;
            CAutoApp.ShortTips("网络故障，请下拉重试，或向客服反馈，谢谢！");

        }

    };

    void HdlData(byte[] responseBody)
    {
        // If the activity is gone, this returns before touching views and IsQuerying stays true.
        if(MyActivity.get() == null) return ;

        swipeRefreshLayout.setRefreshing(false);
        IsQuerying = false ;

        // A negative result wipes the list, so an unreadable reply shows no stale rows.
        if(HdlDataImpl(responseBody) < 0) MsgList = new JSONArray() ;
        Adapter.notifyDataSetChanged();
    }

    String ScreenshotPath = "" ;

    int HdlDataImpl(byte[] responseBody)
    {
        // Returns -1 for a missing, unparsable or null-parsing body and leaves ShareFunc
        // unchanged; otherwise returns 0.
        if(responseBody == null) return -1 ;
        JSONObject rstObj;
        try {
            rstObj = JSONObject.parseObject(new String(responseBody));
        } catch (Exception e) {
            return -1 ;
        }

        if(rstObj == null ) return -1 ;

        MsgList = rstObj.getJSONArray("MsgList") ;

        if(MsgList == null) MsgList = new JSONArray() ;
        // Replaced on every parsed reply, so a reply without "ShareFunc" sends sharing back to the
        // screenshot path.
        ShareFunc = rstObj.getJSONObject("ShareFunc") ;

        return 0 ;
    }

}
