/*
 * Accumulates one shared set of driving counters and uploads it to the server. Messages with what
 * 8 bump one of seven bonus or seven consume counters, and a bonus bump also recomputes
 * CarbonBonus. Messages with what 10 add trip totals from a Bundle. Save posts every serialized
 * field with a Commit command, and a successful reply clears all counters before the result
 * reaches the stored callback.
 */
package com.IxneRel.ESound;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.IxneRel.Common.Util;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

public class CFuelBonusCalc extends CFuelBonusData {
    /**
     * Shadows CFuelBonusData.P with the same value; SetBonusData reads this one.
     */
    public static double P = 0.005;
    private static final long serialVersionUID = 1L;
    /**
     * The holder class delays creating the single instance until get() is first called, and Java
     * class initialization runs that creation once.
     */
    private static class SingletonHolder {
        private static CFuelBonusCalc instance = new CFuelBonusCalc();
    }
    public static CFuelBonusCalc get() {
        return SingletonHolder.instance;
    }


    /**
     * The callback is stored on the shared instance, so a second Save before the first reply
     * replaces the first caller's callback. fastjson converts the fields, which are then sent one
     * by one as strings, and each call makes a new client.
     */
    void Save(OnSaveResult onSaveResult)
    {
        this.onSaveResult = onSaveResult;

        User User = AppContext.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", User.getId());
        params.put("CMD", "Commit");
        params.put("phone", "And");
        params.put("Version", 124);
        JSONObject jsonObject = (JSONObject) JSON.toJSON(this);
        for (String key : jsonObject.keySet()) {
            params.put(key, Util.getString(jsonObject, key));
        }

        AsyncHttpClient HttpClient = new AsyncHttpClient();
        HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpClient.post("https://api.carapp.example/tsvr/CarbonBonus", params, HttpResponseHandler);
    }
    private OnSaveResult onSaveResult;
    public interface OnSaveResult {
        void SaveResult(JSONObject jsonObject);
    }

    AsyncHttpResponseHandler HttpResponseHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] arrayOfByte) {
            // Counters are cleared on any successful HTTP reply, even one that does not parse.
            Clear();
            JSONObject jsonObject = null;
            try {
                jsonObject = JSON.parseObject(new String(arrayOfByte));
            }
            catch (JSONException err)
            {
            }
            // A reply that does not parse reaches the callback as null.
            if(onSaveResult!=null)
                onSaveResult.SaveResult(jsonObject);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] arrayOfByte, Throwable throwable) {
            // A network failure leaves the counters untouched, so they carry over to a later Save.
            if(onSaveResult!=null)
                onSaveResult.SaveResult(null);
        }
    };

    void SetBonusData(int bd)
    {
        switch (bd) {
            case 0:
                BonusData0++;
                break;
            case 1:
                BonusData1++;
                break;
            case 2:
                BonusData2++;
                break;
            case 3:
                BonusData3++;
                break;
            case 4:
                BonusData4++;
                break;
            case 5:
                BonusData5++;
                break;
            case 6:
                BonusData6++;
                break;
        }
        // Only buckets 0 to 5 count toward CarbonBonus; BonusData6 is tallied but left out. For
        // example, a sum of 100 gives 100 * 0.005 * 2250 = 1125. A value outside 0 to 6 changes no
        // counter but still triggers the recompute.
        CarbonBonus = (int)((BonusData0+BonusData1+BonusData2+BonusData3+BonusData4+BonusData5)*P*2250.0);
    }

    void SetConsumeData(int bd)
    {
        switch (bd) {
            case 0:
                ConsumeData0++;
                Log.v("IxneRel","CFuelBonusCalc++ConsumeData0");
                break;
            case 1:
                ConsumeData1++;
                break;
            case 2:
                ConsumeData2++;
                break;
            case 3:
                ConsumeData3++;
                break;
            case 4:
                ConsumeData4++;
                break;
            case 5:
                ConsumeData5++;
                break;
            case 6:
                ConsumeData6++;
                break;
        }
    }

    void ReportSummery(Message msg)
    {
        // Only what 10 is handled, and msg.obj must then be a Bundle; a missing key adds 0.
        if (msg.what != 10)
            return;
        Bundle bundle = (Bundle) msg.obj;
        Distince += bundle.getInt("Distince", 0) ;
        // MaxGPSSpeed keeps the highest value seen, while the other three fields are summed.
        MaxGPSSpeed = Math.max(MaxGPSSpeed, bundle.getInt("MaxGPSSpeed", 0));
        DrivingTime += bundle.getInt("DrivingTime", 0) ;
        TimeUsed += bundle.getInt("TimeUsed", 0) ;
    }

    void HdlMsg(Message msg)
    {
        if (msg.what != 8)
            return;

        // A non-negative arg1 selects a bonus bucket directly. A negative arg1 maps to consume
        // bucket -arg1-1, so -1 is bucket 0 and -7 is bucket 6.
        if (msg.arg1>=0)
            SetBonusData(msg.arg1);
        else
            SetConsumeData(-msg.arg1-1);
    }
}
