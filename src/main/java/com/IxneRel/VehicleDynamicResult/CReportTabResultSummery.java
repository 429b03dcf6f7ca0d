package com.IxneRel.VehicleDynamicResult;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.CommonList.CommonGetCellClsType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

/** Tab 0 of the reports: one row per tested day; a row's DateNum opens its detail report (tab 1). */
public class CReportTabResultSummery {
    private static CReportTabResultSummery instance;
    public static CReportTabResultSummery Instance() {
        if (instance == null) instance = new CReportTabResultSummery();
        return instance;
    }

    boolean IsQuery = false;
    JSONArray ResultSummery = new JSONArray();

    CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
        @Override
        public Class<?> GetCellClsType(int pos) {
            Class<?> cls = CommonGetCellClsType.GetCellClsType(Util.getString(CommonList.getJSONObject(pos), "Type"));
            return cls == null ? CellCommonSmallSingleTips.class : cls;
        }

        @Override
        public void OnItemClickListener(int pos, View view) {
            if (QueryDetail(pos)) CPageReports.Instance().SnapToScreen(1);
        }

        @Override
        public void Query() {
            CReportTabResultSummery.this.Query();
            QueryEnd();
        }
    };

    void InitListBase(View v, int id) {
        ListBase.InitList(v.findViewById(id));
    }

    boolean QueryDetail(int pos) {
        String DateNum = Util.getString(ResultSummery.getJSONObject(pos), "DateNum");
        if (DateNum.isEmpty()) return false;
        CReportTabResultDetailReport.Instance().Query(DateNum);
        return true;
    }

    void QueryResult(JSONObject obj) {
        ResultSummery = Util.getJSONArray(obj, "ResultSummery");
        ListBase.notifyDataSetChanged(ResultSummery);
        // the newest day's detail is loaded at once
        for (int i = 0; i < ResultSummery.size(); i++) if (QueryDetail(i)) break;
    }

    void Query() {
        if (IsQuery) return;
        IsQuery = true;
        User loginUser = AppContext.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", loginUser.getId());
        params.put("phone", "And");
        params.put("MANUFACTURER", Build.MANUFACTURER);
        params.put("BRAND", Build.BRAND);
        params.put("Version", 184);
        params.put("CarType", loginUser.getCartype());
        params.put("CarModel", loginUser.carmodel);
        params.put("CMD", "ResultSummery");
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post(CFuncCommon.BaseURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                IsQuery = false;
                try {
                    QueryResult(JSON.parseObject(new String(bytes)));
                } catch (Exception e) {
                    Log.e("IxneRel", "ResultSummery parse failed", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                IsQuery = false;
                if (bytes != null) Log.v("IxneRel", "onFailure Recv:" + new String(bytes));
            }
        });
    }
}
