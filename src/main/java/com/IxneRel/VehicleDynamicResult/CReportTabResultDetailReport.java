/*
 * Fetches a detail report from a remote service and shows its entries in a scrolling list. Query
 * posts a JSON request built from the logged-in user and the device, and a successful reply is
 * parsed and passed to QueryResult. QueryResult refills ResultDetailReport and refreshes the list.
 * InitListBase binds the list to a view and gives that same array to the screenshot and extra-info
 * helpers. Because QueryResult changes the array in place instead of replacing it, those helpers
 * see every refresh.
 */
package com.IxneRel.VehicleDynamicResult;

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
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

public class CReportTabResultDetailReport {

    /**
     * Created lazily on first access and then reused, so the whole screen shares one report and
     * one in-flight flag.
     */
    private static CReportTabResultDetailReport instance = null;
    public static CReportTabResultDetailReport Instance() {
        if(instance==null)
            instance = new CReportTabResultDetailReport();
        return instance;
    }

    /**
     * Counts Query calls coming from the list itself; those calls never reach the network.
     */
    int QueryNum = 0;
    /**
     * Set while a request is in flight and cleared by both the success and failure callbacks, so
     * overlapping Query calls are dropped.
     */
    boolean IsQuery = false;
    /**
     * This array is also held by the list and the helpers, so it must keep the same object
     * identity.
     */
    private JSONArray ResultDetailReport = new JSONArray();
    CVDDispExtInfoFunc VDDispExtInfoFunc = new CVDDispExtInfoFunc();
    CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
        @Override
        public void Query() {
            // The list's own query only counts and ends at once; fresh data arrives through the
            // outer Query method instead.
            QueryNum++;
            QueryEnd();
        }

        @Override
        public void OnItemClickListener(int pos, View view) {
        }

        @Override
        public Class<?> GetCellClsType(int pos) {
            // The cell class comes from each entry's "Type" field. An unknown or missing type
            // falls back to the small single-tips cell, so every row still renders.
            JSONObject obj = CommonList.getJSONObject(pos);
            String ret = Util.getString(obj,"Type");
            Class<?> cls = CommonGetCellClsType.GetCellClsType(ret);
            if(cls==null)
                cls = CellCommonSmallSingleTips.class;
            return cls;
        }
    };
    void InitListBase(View v, int rstBaseid){
        ListBase.InitList(v.findViewById(rstBaseid));
        CVDCommonFunc.InitScreenShot(ListBase, ResultDetailReport,false);
        VDDispExtInfoFunc.InitDispExtInfo(ListBase, ResultDetailReport);
    }

    void QueryResult(JSONObject obj){
        // Clearing and then adding keeps the shared array object. A missing "ResultDetailReport"
        // key empties the list only if Util.getJSONArray returns an empty array for it.
        ResultDetailReport.clear();
        ResultDetailReport.addAll(Util.getJSONArray(obj,"ResultDetailReport"));
        ListBase.notifyDataSetChanged(ResultDetailReport);
    }

    void Query(String DateNum){
        // A call made while a request is pending returns at once, and its DateNum is not queued.
        if(IsQuery)
            return;
        IsQuery = true;
        final User loginUser = AppContext.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        // Sends the parameters as a JSON body rather than as form fields.
        params.setUseJsonStreamer(true);
        params.put("uid", loginUser.getId());
        params.put("phone", "And");
        params.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        params.put("BRAND", android.os.Build.BRAND);
        params.put("Version", 184);
        params.put("CarType", loginUser.getCartype());
        params.put("CarModel", loginUser.carmodel);
        params.put("DateNum",DateNum);
        params.put("CMD", "ResultDetailReport");
        params.put("SummeryScope", 2);

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post("https://api.vehicle-service.example/tsvr/VehicleDynamicResult",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The flag is cleared before parsing, so a malformed reply does not block later
                // queries. The catch then leaves the previous list contents in place.
                IsQuery = false;
                try{
                    String sResult = new String(bytes);
                    JSONObject obj = JSON.parseObject(sResult);
                    QueryResult(obj);
                }
                catch (Exception e){}
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                IsQuery = false;
                if(bytes!=null)
                    Log.v("IxneRel", "onFailure Recv:"+new String(bytes));
            }
        });
    }
}
