/*
 * Shows the first step of the car picker: a searchable list of model titles for one brand.
 * CreateNew stores the brand and a callback, then gives this object to ActivityFullScreenCommon,
 * which calls GetLayoutId and then Init. Init posts a query with an empty search string and fills
 * the list from carModelTitleList. Tapping a row closes this screen and opens CFuncCarModelDialog
 * with the brand, the chosen model and the same callback, so the caller's callback fires only
 * after the second step. Both dialogs share one layout but save their search text under different
 * preference keys.
 */
package com.IxneRel.CarType;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResultSN;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

public class CFuncCarTypeDialog implements ActivityFullScreenCommonFunc {
    ICallBackResultSN CallBack;
    WeakReference<ActivityFullScreenCommon> that;
    /**
     * The brand is sent as carBrandTitle and is passed on to the model step unchanged.
     */
    String CarBrand = "";

    /**
     * The brand and callback must be set before the host activity is started, because its onCreate
     * calls Init on this object immediately.
     */
    public static void CreateNew(String d, ICallBackResultSN cb){
        CFuncCarTypeDialog Tmp = new CFuncCarTypeDialog();
        Tmp.CallBack = cb;
        Tmp.CarBrand = d;
        ActivityFullScreenCommon.CreateNew(Tmp);
    }

    /**
     * The list's own Query only ends the load. Rows come from QueryResult after the server
     * replies.
     */
    CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
        @Override
        public Class<?> GetCellClsType(int viewType) {
            return CellCarType.class;
        }

        @Override
        public void OnItemClickListener(final int index, View view) {
            JSONObject d = CommonList.getJSONObject(index);
            // modelTitle from the tapped row becomes CarType in the next dialog and is sent there
            // as carModelTitle.
            final String mCarType = Util.getString(d, "modelTitle");

            // This screen is finished before the next one is created. The callback is handed on
            // rather than called here.
            that.get().finish();
            CFuncCarModelDialog.CreateNew(CarBrand, mCarType, CallBack);
        }

        @Override
        public void Query() {
            QueryEnd();
        }
    };

    void InitListBase(View view){
        ListBase.InitList(view.findViewById(R.id.MainView));
        // The initial load is filtered only by brand, with an empty search string.
        Query(CarBrand, "");
    }

    @Override
    public void Init(ActivityFullScreenCommon a) {
        CFuncCommon.InitTransStatusBar(a, "#f5f5f5", true);
        that = new WeakReference<>(a);
        InitListBase(a.findViewById(R.id.MainView));
        final EditText evQueryString = a.findViewById(R.id.querystring);

        //绑定提交按钮
        a.findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mQueryString = evQueryString.getText().toString();
                // The key differs from CarModel.QueryString, so each step restores only its own
                // last search.
                Preferences.saveString("CarType.QueryString", mQueryString);

                Query(CarBrand, mQueryString);
            }
        });

        evQueryString.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Text is restored only when focus is gained.
                if(!hasFocus)
                    return;

                // Overwrites whatever is in the field with the last submitted search for this
                // step, or an empty string if none was saved.
                evQueryString.setText(
                        Preferences.getString("CarType.QueryString", ""));
                return;
            }
        });

        // No key listener is set here, so non-volume keys fall to ActivityFullScreenCommon's
        // default handling through NotFinishOnKeyBack.
        a.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.finish();
            }
        });
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cartype_cartype_select;
    }

    /**
     * These hooks are required by the interface, and this screen has nothing to do in them.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    void QueryResult(JSONObject ResultD){
        // Each element of carModelTitleList is a row whose modelTitle is read on click.
        JSONArray modelTitleList = Util.getJSONArray(ResultD, "carModelTitleList");
        ListBase.notifyDataSetChanged(modelTitleList);
    }

    void Query(final String carBrandTitle, String QueryString){
        RequestParams mPostParams = new RequestParams();
        // The parameters are streamed as a JSON body.
        mPostParams.setUseJsonStreamer(true);

        mPostParams.put("uid", CFuncCommon.Uid);
        mPostParams.put("phone", "And");
        mPostParams.put("Version", 232);
        mPostParams.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        mPostParams.put("QueryString", QueryString);
        mPostParams.put("carBrandTitle", carBrandTitle); //车辆品牌

        AsyncHttpClient mClient = new AsyncHttpClient();
        mClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        String mUrl = "http://p.service.example/tsvr/QueryCarModelTitleList";

        mClient.post(mUrl, mPostParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                // Any exception from decoding, parsing or QueryResult is discarded, and the list
                // keeps its previous rows.
                try {
                    String testString = new String(response);
                    final JSONObject Result = JSON.parseObject(testString);

                    QueryResult(Result);
                }catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable e) {
                // A failure is only logged when a body is present. Nothing is shown to the user
                // and no retry is made.
                if(responseBody != null){
                    Log.v("IxneRel", "onFailure Recv:" + new String(responseBody));
                }
            }
        });

    }

}
