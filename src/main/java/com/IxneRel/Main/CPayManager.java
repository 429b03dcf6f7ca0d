package com.IxneRel.Main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResult;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * The grants the server gave ("Grant" of its replies, e.g. {"GrantToUseT":true,
 * "ExpirationDateGarage":"2025-12-31","VIP":false}), kept in the preferences. A key the server
 * never granted reads as not granted.
 */
public class CPayManager {
    static CPayManager Self;
    SharedPreferences Pref;
    JSONObject Grant = new JSONObject();

    public static void Initialize(Context context) {
        CPayManager m = new CPayManager();
        m.Pref = context.getSharedPreferences("PayManager", Context.MODE_PRIVATE);
        try {
            JSONObject j = JSON.parseObject(m.Pref.getString("Grant", ""));
            if (j != null) m.Grant = j;
        } catch (RuntimeException e) {
        }
        Self = m;
    }

    public static CPayManager Instance() {
        if (Self == null) Initialize(CAutoApp.MyContext);
        return Self;
    }

    /** A reply without grant info (null) keeps the saved grants. */
    public void SaveGrantInfo(JSONObject GrantInfo) {
        if (GrantInfo == null) return;
        Grant = GrantInfo;
        Pref.edit().putString("Grant", GrantInfo.toJSONString()).apply();
    }

    public boolean IsGrantToUse(String Key) {
        try {
            return Grant.getBooleanValue(Key);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean IsVIPOrYearVIP() {
        return IsGrantToUse("VIP") || IsGrantToUse("YearVIP");
    }

    /** The project's own grant or a VIP. */
    public boolean IsAnyVIP(String Key) {
        return IsGrantToUse(Key) || IsVIPOrYearVIP();
    }

    public String ExpirationDate(String Key) {
        String s = Grant.getString(Key);
        return s == null ? "" : s;
    }

    /** Reads the grants again after a VIP was bound to this user elsewhere. */
    public void DoVipRebindFunc() {
        QueryOnlyGrantInfo(null);
    }

    /** Asks the server for this user's grants and saves them; the callback gets 0, or -1 when the server was not reached. */
    public void QueryOnlyGrantInfo(final ICallBackResult CallBack) {
        RequestParams postData = new RequestParams();
        postData.setUseJsonStreamer(true);
        postData.put("uid", CFuncCommon.Uid);
        postData.put("phone", "And");
        postData.put("MANUFACTURER", Build.MANUFACTURER);
        postData.put("BRAND", Build.BRAND);
        postData.put("Version", 232);
        postData.put("Mode", "OnlyGrantInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.setTimeout(3000);
        client.post("http://api.example/tsvr/DispOptionStartUP", postData, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] btResponse) {
                try {
                    JSONObject j = JSON.parseObject(new String(btResponse));
                    if (j != null) SaveGrantInfo(j.getJSONObject("Grant"));
                } catch (RuntimeException e) {
                }
                if (CallBack != null) CallBack.onCallback(0);
            }

            public void onFailure(int statusCode, Header[] headers, byte[] btResponse, Throwable throwable) {
                if (CallBack != null) CallBack.onCallback(-1);
            }
        });
    }
}
