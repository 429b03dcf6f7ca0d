/*
 * Fetches the summary list of detected cars and, when a row is selected, points the other tabs at
 * that car. Query only sends the "ResultSummery" request when CPayManager grants "GrantToUseCar2"
 * and no request is in flight. QueryResult shows the rows, selects row 0 and, after 100 ms, moves
 * CSecondCarDetection to screen 1. Selecting a row, whether from the response or from a tap,
 * passes its car name to the detail report and event tabs, and its time range to the detection
 * list. A tap also moves CPageReports to screen 1.
 */
package com.IxneRel.SecondCarDetection;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.CommonList.CommonGetCellClsType;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.StartupPop.GrantToUseCar2Dialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

public class CDataTabResultSummery {
    static private CDataTabResultSummery instance = null;
    /**
     * Assigned only by QueryResult; QueryOnRowChanged reads rows from it, so it must hold the row
     * index being selected.
     */
    private JSONArray ResultSummery;
    public static CDataTabResultSummery Instance() {
        if (instance == null)
            instance = new CDataTabResultSummery();

        return instance;
    }
    ///////////////////////////////////////////////////////////////////////////////////
    int QueryNum = 0;

    /**
     * Set when a request is posted and cleared in both callbacks; while set, Query returns without
     * sending.
     */
    boolean IsQuery = false;

    void InitListBase(View view, int resid) {
        ListBase.InitList(view.findViewById(resid));
    }
    /**
     * Cell classes are chosen by the row's "Type", with the small single-tips cell as the
     * fallback.
     */
    CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
        @Override
        public Class<?> GetCellClsType(int position) {
            JSONObject item = CommonList.getJSONObject(position);
            final String Type = Util.getString(item, "Type");

            Class<?> cls = CommonGetCellClsType.GetCellClsType(Type);
            if (cls != null)
                return cls;

            return CellCommonSmallSingleTips.class;
        }

        @Override
        public void OnItemClickListener(int position, View view) {
            // Retargets the other tabs to the tapped row's car before switching the report page to
            // its second screen.
            QueryOnRowChanged(position);

            CPageReports.Instance().SnapToScreen(1);
        }

        @Override
        public void Query() {
            QueryNum++;

            // The list's query state ends before the dialog check, so the refresh indicator does
            // not wait on the dialog or the network.
            QueryEnd();

            GrantToUseCar2Dialog.CheckCreateNew(new ICallBackResult() {
                @Override
                public void onCallback(int result) {
                    // The int result is ignored; only the VIP check decides whether the network
                    // query runs.
                    if (CPayManager.Instance().IsAnyVIP("GrantToUseCar2"))
                        CDataTabResultSummery.this.Query();
                }
            });
        }
    };

    void QueryResult(JSONObject jsonObject) {
        ResultSummery = Util.getJSONArray(jsonObject, "ResultSummery");

        ListBase.notifyDataSetChanged(ResultSummery);

        // On an empty list no row is selected, so the other tabs keep whatever car they last
        // showed.
        if (ResultSummery.size() <= 0)
            return;

        QueryOnRowChanged(0);

        // The page switch is posted with a 100 ms delay on a Handler bound to the calling thread's
        // looper instead of being made directly.
        Handler handler = new Handler();
        Runnable r=new  Runnable() {
            public void run() {
                //界面跳转
                CSecondCarDetection.Instance().SnapToScreen(1);
            }
        };
        handler.postDelayed(r, 100);
    }

    void QueryOnRowChanged(int position) {
        JSONObject item = ResultSummery.getJSONObject(position);

        String CarName = Util.getString(item ,"CarName");

        // Only the car name matters to these two tabs; each ignores the request when the name is
        // empty.
        CDataTabResultDetailReport.Instance().Query(CarName);
        CDataTabVDEvent.Instance().Query(CarName);
        // 检测时间列表
        long BeginTime = Util.getLong(item, "BeginTime");
        long CreateTime = Util.getLong(item, "CreateTime");

        final String CarName2 = Util.getString(item, "CarName");
        // The row's times are in seconds and are multiplied by 1000 before conversion; CreateTime
        // gives DateBegin and BeginTime gives DateEnd.
        Integer DateBegin = CStorageManager.TimeStamp2DateNum(CreateTime * 1000);
        Integer DateEnd = CStorageManager.TimeStamp2DateNum(BeginTime * 1000);
        // A BeginTime of 0 means no begin time, so the range collapses to the CreateTime date
        // alone.
        if (BeginTime == 0)
            DateEnd = DateBegin;

        // Note the order: the BeginTime date is passed before the CreateTime date.
        CDataTabDetectionList.Instance().Query(CarName2, DateEnd, DateBegin);

        // 详细报告
        CDataTabResultDetailReport.Instance().Query(CarName2);
    }

    void Query() {
        // Without the "GrantToUseCar2" grant nothing is sent and the list keeps its current rows.
        if (!CPayManager.Instance().IsGrantToUse("GrantToUseCar2")) return;

        if (IsQuery) return;
        IsQuery = true;

        AppContext app = AppContext.getInstance();
        User user = app.getLoginUser();

        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);

        params.put("uid", user.getId());
        params.put("phone", "And");
        params.put("MANUFACTURER", Build.MANUFACTURER);
        params.put("BRAND", Build.BRAND);
        params.put("Version", 175);
        params.put("CarType", user.getCartype());
        params.put("CarModel", user.carmodel);
        params.put("CMD", "ResultSummery");

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.addHeader("Content-type",
                "application/x-www-form-urlencoded; charset=UTF-8");

        httpClient.post("http://p.carcheck.example/tsvr/SecondCarDetection", params, new AsyncHttpResponseHandler() {
            //下面重写方法必须有
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                IsQuery = false;
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(new String(responseBody));
                    QueryResult(jsonObject);
                } catch (JSONException e) {
                    // An unparseable body is ignored, leaving the list and the other tabs
                    // unchanged.
                    return;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                IsQuery = false;

                if (responseBody == null) {
                    return;
                }

                Log.v("IxneRel", "onFailure Recv:" + new String(responseBody));
            }
        });
    }
}
