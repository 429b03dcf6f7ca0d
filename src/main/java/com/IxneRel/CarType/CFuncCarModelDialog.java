/*
 * Shows the second step of a car picker: a searchable list of serial titles for one car model, and
 * it hands the choice back to a caller. CreateNew stores the brand, the model and a callback, then
 * gives this object to ActivityFullScreenCommon, which calls GetLayoutId and then Init. Init wires
 * the list and posts a first query with an empty search string. The list is filled from the
 * carSerialTitleList array of the JSON response. Tapping a row closes the screen and passes the
 * brand, the model and the chosen serial title to the callback. The search text is saved to
 * preferences and restored when the field gains focus.
 */
package com.IxneRel.CarType;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResultSN;
import com.IxneRel.Common.OnKeyDownListener;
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

public class CFuncCarModelDialog implements ActivityFullScreenCommonFunc {
    ICallBackResultSN CallBack;
    WeakReference<ActivityFullScreenCommon> that;
    /**
     * Both fields are set by CreateNew before the activity starts. CarType is sent to the server
     * as carModelTitle, and both are passed back unchanged in the result.
     */
    public String CarType = "",CarBrand = "";

    /**
     * The fields must be filled before ActivityFullScreenCommon.CreateNew, because the host
     * activity takes this object in its onCreate and calls Init on it right away.
     */
    public static void  CreateNew(String d1, String d2, ICallBackResultSN cb){
        CFuncCarModelDialog Tmp = new CFuncCarModelDialog();
        Tmp.CallBack = cb;
        Tmp.CarBrand = d1;
        Tmp.CarType = d2;
        ActivityFullScreenCommon.CreateNew(Tmp);
    }

    /**
     * Every row uses CellCarType. The list's own Query only calls QueryEnd, so rows arrive only
     * when QueryResult passes the server array to notifyDataSetChanged.
     */
    CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
        @Override
        public Class<?> GetCellClsType(int viewType) {
            return CellCarType.class;
        }

        @Override
        public void OnItemClickListener(final int index, View view) {
            // The row's JSON object supplies serialTitle, which becomes the third result string. A
            // row without that key gives whatever Util.getString returns for a missing key.
            JSONObject d = CommonList.getJSONObject(index);
            final String mCarType = Util.getString(d, "serialTitle");

            // The screen is finished first, then the callback gets {CarBrand, CarType,
            // serialTitle} in that order. With no callback the choice is dropped.
            that.get().finish();
            if(CallBack != null){
                CallBack.onCallback( new String[]{CarBrand, CarType, mCarType} );
            }
        }

        @Override
        public void Query() {
            QueryEnd();
        }
    };

    /**
     * The first load uses the model passed to CreateNew and an empty search string.
     */
    void InitListBase(View view){
        ListBase.InitList(view.findViewById(R.id.MainView));
        Query(CarType, "");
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
                // The submitted text is stored under a key of its own, so the CarType dialog's
                // saved search is kept separate from this one.
                Preferences.saveString("CarModel.QueryString", mQueryString);

                Query(CarType, mQueryString);
            }
        });

        evQueryString.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus restores text. Losing focus leaves the field as it is.
                if(!hasFocus)
                    return;

                // Replaces the field's contents with the last submitted search, or with an empty
                // string if none was saved.
                evQueryString.setText(
                        Preferences.getString("CarModel.QueryString", ""));
                return;
            }
        });

        a.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.finish();
            }
        });

        // The host passes only non-volume keys to this listener, so any such key closes the picker
        // without calling the callback. Returning false makes the host's onKeyDown return false.
        a.setOnKeyDownListener(new OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                a.finish();
                return false;
            }
        });
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cartype_cartype_select;
    }

    /**
     * These hooks are required by ActivityFullScreenCommonFunc. This screen holds no state that
     * needs pausing or releasing.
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
        // Each element of carSerialTitleList is one row, and clicks read serialTitle from it.
        JSONArray serialTitleList = Util.getJSONArray(ResultD, "carSerialTitleList");
        ListBase.notifyDataSetChanged(serialTitleList);
    }

    void Query(final String modelTitle, String QueryString){
        RequestParams mPostParams = new RequestParams();
        // The parameters are streamed as a JSON body rather than as form fields.
        mPostParams.setUseJsonStreamer(true);

        mPostParams.put("uid", CFuncCommon.Uid);
        mPostParams.put("phone", "And");
        mPostParams.put("Version", 232);
        mPostParams.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        mPostParams.put("QueryString", QueryString);
        mPostParams.put("carModelTitle", modelTitle); //车型名称

        AsyncHttpClient mClient = new AsyncHttpClient();
        mClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        String mUrl = "http://p.service.example/tsvr/QueryCarSerialTitleList";

        mClient.post(mUrl, mPostParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                // Parse errors, and any exception thrown inside QueryResult, are swallowed, so a
                // bad response leaves the previous rows on screen.
                try {
                    String testString = new String(response);
                    final JSONObject Result = JSON.parseObject(testString);

                    QueryResult(Result);
                }catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable e) {
                // A failure is only logged, and only when the server sent a body. The list stays
                // unchanged and no retry is made.
                if(responseBody != null){
                    Log.v("IxneRel", "onFailure Recv:" + new String(responseBody));
                }
            }
        });

    }
}
