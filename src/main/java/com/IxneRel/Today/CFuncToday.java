package com.IxneRel.Today;

import android.app.Activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.ListCommon.CTestDataListBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;
import com.RaldaTo.CStorageManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/** Owner of the main screen's tab 0 ("今日"): the feed of rows the server sends (MsgList), each drawn by its cell. */
public class CFuncToday extends CTestDataListBase {
    static CFuncToday sInstance = new CFuncToday();
    public static CFuncToday Instance() {
        return sInstance;
    }

    public static String URL = "http://p.vendor.example/tsvr/getToday";
    AsyncHttpClient HttpClient = new AsyncHttpClient();

    /** The first list of the activity's layout is tab 0's. */
    public void InitView(Activity activity, boolean Query) {
        swipeRefreshLayout = activity.findViewById(R.id.layout_refresh);
        vListBase = activity.findViewById(R.id.listview_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Query();
            }
        });
        InitList();
        Query();
    }

    @Override
    public void Query() {
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", CFuncCommon.Uid);
        params.put("phone", "And");
        params.put("PageNo", 0);
        params.put("StorageCount", CStorageManager.Instance() == null ? 0 : CStorageManager.Instance().GetStorageCount());
        params.put("DateNum", CTodayString.Instance().GetDateNum());
        params.put("Version", 232);
        HttpClient.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject rst;
                try {
                    rst = responseBody == null ? null : JSONObject.parseObject(new String(responseBody));
                } catch (JSONException e) {
                    rst = null;
                }
                JSONArray list = rst == null ? null : rst.getJSONArray("MsgList");
                if (list != null) MsgList = list;
                End();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                End();
            }
        });
    }

    void End() {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        notifyDataSetChanged();
    }
}
