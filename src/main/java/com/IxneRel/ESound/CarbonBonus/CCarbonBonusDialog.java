/*
 * Fetches the user's carbon-bonus summary and award list from a server, shows the totals and lists
 * the awards. Init binds the views and back handlers, then calls Query. The Query handler stores
 * CarbonBonus, CarbonBonusSummery and AwardList, fills the summary text views and refreshes the
 * list. Tapping an award opens CCarbonBonusShareDialog, whose callback posts an AwardTrans request
 * for that award. That request's reply either hands its FuncData to CSystemFunc or shows its
 * errorMessage. Both requests share one AsyncHttpClient, which onDestroy cancels.
 */
package com.IxneRel.ESound.CarbonBonus;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBase;
import com.IxneRel.ESound.CellCarbonBonus;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.iosAlertDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class CCarbonBonusDialog implements ActivityFullScreenCommonFunc{
    private WeakReference<ActivityFullScreenCommon> MyActivity;
    TextView CarbonBonusTotal;
    TextView CarbonBonusTotal2;
    TextView CarbonBonusAvailable;
    TextView  DayNum;
    TextView TotalFuel;
    TextView AvgFuel;

    public static void CreateNew() {
        CCarbonBonusDialog x = new CCarbonBonusDialog();
        ActivityFullScreenCommon.CreateNew(x);
    }

    /**
     * AwardId is captured as final so the share dialog's callback can send it later.
     */
    void OnItemClickListener(int idx, View v) {
        if (idx<0 || idx>=AwardList.size()) return;
        JSONObject item = (JSONObject)AwardList.get(idx);
        final String AwardId = Util.getString(item,"AwardId");
        // 分享
        CCarbonBonusShareDialog.CreateNew(new ICallBackResult() {
            @Override
            public void onCallback(int rslt) {
                // The result code is ignored, so any callback from the share dialog triggers the
                // request.
                AwardTrans(AwardId, null);
            }
        });
    }
    AsyncHttpClient HttpClient;
    /**
     * Sends the fixed fields plus every key of opt, each read as a string; with opt null only the
     * fixed fields go.
     */
    void AwardTrans(String AwardId, JSONObject opt){
        RequestParams params = new RequestParams();
        // Makes the request parameters go out as a JSON body rather than as form fields.
        params.setUseJsonStreamer(true);
        params.put("uid",CFuncCommon.Uid);
        params.put("CMD","AwardTrans");
        params.put("AwardId",AwardId);
        params.put("phone","And");
        params.put("Version",206);
        if(opt!=null) {
            Iterator it = opt.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = Util.getString(opt, key);
                params.put(key, value);
            }
        }

        // One client is created on first use and shared by all requests, so onDestroy cancels
        // every pending one.
        if (HttpClient == null) HttpClient  = new AsyncHttpClient();
        HttpClient.addHeader("Content-type","application/x-www-form-urlencoded; charset=UTF-8");
        HttpClient.post("https://api.carbonbonus.example/tsvr/CarbonBonus", params, HttpResponseHandlerAwardTrans );
    }
    AsyncHttpResponseHandler HttpResponseHandlerAwardTrans = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The list's loading state is ended before any checks, so an empty or unparsable reply
            // still stops it.
            ListBase.QueryEnd();
            if (responseBody == null) return;
            String Rslt = new String(responseBody);
            JSONObject R;
            try {
                R = JSONObject.parseObject(Rslt);
            } catch (JSONException e) {
                return;
            }
            if (R == null) return;

            JSONObject FuncData = Util.getJSONObjectNull(R,"FuncData");
            // A non-empty FuncData takes priority; the error message is shown only when it is
            // absent or empty.
            if (FuncData!=null && !FuncData.isEmpty()) {
                CSystemFunc.NewSystemFunc(FuncData);
                return;
            }else {
                // If the page has already been released, the message is dropped.
                ActivityFullScreenCommon Me = MyActivity.get();
                if (Me == null) return;

                iosAlertDialog.Builder((Context) Me)
                        .setMsg(Util.getString(R, "errorMessage"))
                        .show();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Unlike the Query handler, this one does not call QueryEnd on failure.
            CAutoApp.ShortTips("网络故障，请重试，或向客服反馈，谢谢！");
        }
    };


    public void Query() {
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid",CFuncCommon.Uid);
        params.put("CMD","Query");
        params.put("phone","And");
        params.put("Version",206);

        if (HttpClient == null) HttpClient  = new AsyncHttpClient();
        HttpClient.addHeader("Content-type","application/x-www-form-urlencoded; charset=UTF-8");
        HttpClient.post("https://api.carbonbonus.example/tsvr/CarbonBonus", params, HttpResponseHandlerDesc );
    }

    AsyncHttpResponseHandler HttpResponseHandlerDesc = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            ListBase.QueryEnd();
            if (responseBody == null) return;
            String Rslt = new String(responseBody);
            JSONObject R;
            try {
                R = JSONObject.parseObject(Rslt);
            } catch (JSONException e) {
                return;
            }
            if (R == null) return;
            // getIntValue yields 0 when errorCode is missing, so a reply without it is treated as
            // success.
            Integer errorCode=Util.CheckNull(R.getIntValue("errorCode"));
            if (errorCode!=0) {
                CAutoApp.ShortTips("网络故障，请下拉重试，或向客服反馈，谢谢！");
                return;
            }
            // All three fields are replaced from the same reply before the summary and list are
            // redrawn.
            CarbonBonus=Util.getJSONArray(R,"CarbonBonus");
            CarbonBonusSummery= Util.getJSONObject(R,"CarbonBonusSummery");
            AwardList=Util.getJSONArray(R,"AwardList");
            DispCarbonBonusSummery();
            ListBase.notifyDataSetChanged();
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            ListBase.QueryEnd();
            CAutoApp.ShortTips("网络故障，请下拉重试，或向客服反馈，谢谢！");
        }
    };
    CCommonListBase ListBase = new CCommonListBase() {
        @Override
        public void OnItemClickListener(int idx, View v) {
            CCarbonBonusDialog.this.OnItemClickListener(idx, v);
        }
        @Override
        public int getCount() {
            if (AwardList == null)
                return 0;
            else
                return AwardList.size();
        }
        @Override
        public JSONObject GetData(int from) {
            if (AwardList == null) return null;
            else if (from<0 || from>AwardList.size())  return null;

            // Rows map one-to-one onto AwardList, unlike the reversed order used by the dislike
            // list.
            return AwardList.getJSONObject(from);
        }
        @Override
        public void Query() {
            CCarbonBonusDialog.this.Query();
        }
        @Override
        public Class<?> GetCellClsType(int idx) {
            return CellCarbonBonus.class;
        }
    };

    JSONArray CarbonBonus;
    JSONObject CarbonBonusSummery;
    JSONArray AwardList;

    /**
     * Fills the summary views from CarbonBonusSummery. For CarbonBonus 4500, Used 1200 and DayNum
     * 4, it shows 4500, "4500克", 3300 available, 2.000升 total and 0.500升 per day.
     */
    void DispCarbonBonusSummery() {
        int ib_CarbonBonus=Util.getInt(CarbonBonusSummery,"CarbonBonus");
        int ib_Used=Util.getInt(CarbonBonusSummery,"Used");
        int ib_DayNum=Util.getInt(CarbonBonusSummery,"DayNum");
        CarbonBonusTotal.setText(String.valueOf(ib_CarbonBonus));
        CarbonBonusTotal2.setText(ib_CarbonBonus + "克");
        CarbonBonusAvailable.setText(String.valueOf(ib_CarbonBonus-ib_Used));
        DayNum.setText(String.valueOf(ib_DayNum));
        double totalFuel=ib_CarbonBonus/2250.0;
        TotalFuel.setText(String.format("%.3f升", totalFuel));
        // With DayNum 0 the division is skipped and 0.000升 is shown instead of an infinite or
        // undefined value.
        if (ib_DayNum>0) {
            AvgFuel.setText(String.format("%.3f升", totalFuel / ib_DayNum));
        }else {
            AvgFuel.setText(String.format("%.3f升", 0.0));
        }
    }

    public void Init(final ActivityFullScreenCommon activity2) {
        MyActivity = new WeakReference<>(activity2);

        // The hardware back key closes the page; other keys are passed on.
        activity2.setOnKeyDownListener(new OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    activity2.finish();
                    return true;
                }
                return false;
            }
        });

        // The list is set up before Query runs, so the reply's QueryEnd and notifyDataSetChanged
        // act on a bound list.
        ListBase.InitList(activity2.findViewById(R.id.carbonbonussummery));

        // These views must be bound before any reply arrives, because the Query handler writes to
        // them.
        CarbonBonusTotal = (TextView)activity2.findViewById(R.id.CarbonBonusTotal);
        CarbonBonusTotal2 = (TextView)activity2.findViewById(R.id.CarbonBonusTotal2);
        CarbonBonusAvailable = (TextView)activity2.findViewById(R.id.CarbonBonusAvailable);
        DayNum = (TextView)activity2.findViewById(R.id.DayNum);
        TotalFuel = (TextView)activity2.findViewById(R.id.TotalFuel);
        AvgFuel = (TextView)activity2.findViewById(R.id.AvgFuel);

        activity2.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity2.finish();
            }
        });
        activity2.findViewById(R.id.detailData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever CarbonBonus holds at tap time, which is null until the first
                // Query reply.
                CFuelBonusQuery.Init(CarbonBonus);
                CFuelBonusDialog.CreateNew();
            }
        });
        // Starting the query here also creates HttpClient, which onDestroy relies on.
        Query();
    }

    public int GetLayoutId() {
        return R.layout.carbonbonus2;
    }
    public void onDestroy() {
        // Cancelling with interruption stops pending replies from reaching handlers after the page
        // is gone.
        HttpClient.cancelAllRequests(true);
    }
    public void onPause() {
    }
    public void onResume() {
    }
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
