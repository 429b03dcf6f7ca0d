/*
 * Fetches the detail report for one car name from the SecondCarDetection service and shows it as
 * list rows. Query(carName) stores the wanted name, and QueryImpl posts a request with CMD
 * "DetailReport" unless another request is still in flight. HttpHdl then either re-queries, when
 * the wanted name changed meanwhile, or copies the "DetailReport" rows into ResultDetailReport and
 * refreshes ListBase. InitDisp binds ListBase to a view and hands the same ResultDetailReport
 * instance to the screenshot and extra-info helpers, which is why the rows are refilled in place
 * rather than reassigned.
 */
package com.IxneRel.SecondCarDetection;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.CommonList.CommonGetCellClsType;
import com.IxneRel.VDCommon.CVDCommonFunc;
import com.IxneRel.VDCommon.CVDDispExtInfoFunc;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

public class CDataTabResultDetailReport {
    /**
     * Created on the first call to Instance and reused after that, so every caller shares one
     * CarName and one IsQuery state.
     */
    static private CDataTabResultDetailReport sInstance;
    public static CDataTabResultDetailReport Instance(){
        if (sInstance ==null) {
            sInstance = new CDataTabResultDetailReport();
        }
        return sInstance;
    }

    /**
     * Held weakly so the singleton does not keep the view passed to InitDisp alive.
     */
    WeakReference<View> that;

    /**
     * True from QueryImpl posting a request until either callback of HttpHdl runs; while true, new
     * queries only record their car name.
     */
    boolean IsQuery = false;

    /**
     * One instance for the object's whole life; QueryResult clears and refills it and never
     * replaces it.
     */
    JSONArray ResultDetailReport = new JSONArray();

    /**
     * The most recently requested car name; an empty value makes QueryImpl do nothing.
     */
    String CarName = "";
    /**
     * The car name sent with the current or last request, compared with CarName when the response
     * comes back.
     */
    String QueryCarName;

    CVDDispExtInfoFunc VDDispExtInfoFunc = new CVDDispExtInfoFunc();

    void InitDisp(View view) {

        that = new WeakReference<View>(view);

        ListBase.InitList(view);
        CVDCommonFunc.InitScreenShot(ListBase, ResultDetailReport, true);
        // 基础信息
        VDDispExtInfoFunc.InitDispExtInfo(ListBase, ResultDetailReport);
    }

    /**
     * Picks each row's cell class from the row's "Type" through the shared lookup, falling back to
     * the small single-tips cell when the lookup returns null.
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
        public void Query() {
            // Reruns the request for the stored CarName and ends the list's query state at once,
            // without waiting for the response.
            CDataTabResultDetailReport.this.Query();
            QueryEnd();
        }

        @Override
        public void OnItemClickListener(int position, View view) {

        }
    };

    void QueryResult(JSONObject jsonObject) {
        ResultDetailReport.clear();
        // Replaces all rows with the response's "DetailReport" array.
        ResultDetailReport.addAll(Util.getJSONArray(jsonObject, "DetailReport"));
        ListBase.notifyDataSetChanged(ResultDetailReport);
    }

    void Query() {
        QueryImpl(CarName);
    }

    /**
     * The name is stored before the guard in QueryImpl, so a call made during a request is not
     * lost: the response handler sees the new name and queries again.
     */
    void Query(String carName) {
        CarName = carName;

        QueryImpl(carName);
    }

    void QueryImpl(String carName) {
        if (carName.isEmpty())
            return;

        // Only one request at a time; the in-flight name stays in QueryCarName until the response
        // arrives.
        if (IsQuery) return;
        IsQuery = true;
        QueryCarName = carName;

        AppContext app = AppContext.getInstance();
        User user = app.getLoginUser();

        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);

        // Every request carries the logged-in user's id, car type and model along with the device
        // maker and brand.
        params.put("uid", user.getId());
        params.put("phone", "And");
        params.put("MANUFACTURER", Build.MANUFACTURER);
        params.put("BRAND", Build.BRAND);
        params.put("Version", 175);
        params.put("CarType", user.getCartype());
        params.put("CarModel", user.carmodel);

        params.put("CarName", carName);
        params.put("CMD", "DetailReport");

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.addHeader("Content-type",
                "application/x-www-form-urlencoded; charset=UTF-8");

        httpClient.post("http://p.carcheck.example/tsvr/SecondCarDetection", params, HttpHdl);
    }

    /**
     * One handler shared by every request from this object, reading CarName and QueryCarName when
     * the response arrives.
     */
    AsyncHttpResponseHandler HttpHdl = new AsyncHttpResponseHandler() {
        //下面重写方法必须有
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            IsQuery = false;
            // Example: a request for car A is in flight and Query("B") is called, setting CarName
            // to B but returning at the IsQuery check; when A's response arrives, B differs from
            // A, so A's data is dropped and B is requested.
            if (!CarName.equals(QueryCarName)) {
                Query();
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                QueryResult(jsonObject);
            } catch (JSONException e) {
                Log.e("IxneRel", "DetailReport parse failed", e);
                // An unparseable body empties the list rather than leaving the previous car's rows
                // on screen.
                ResultDetailReport.clear();
                ListBase.notifyDataSetChanged(ResultDetailReport);
                return;
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            IsQuery = false;
            // A failed request still triggers the re-query if the name changed, but unlike
            // onSuccess it does not return, so it also logs the body when there is one.
            if (!CarName.equals(QueryCarName)) {
                Query();
            }
            if (responseBody == null) {
                return;
            }

            Log.v("IxneRel", "onFailure Recv:" + new String(responseBody));
        }
    };
}
