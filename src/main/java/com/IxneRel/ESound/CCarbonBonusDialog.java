/*
 * Displays a user's carbon bonus summary and a list of awards fetched from a server, and lets the
 * user redeem an award by tapping it. Init binds the text views and the list, wires the buttons
 * and starts Query. The Query reply handler stores three parts of the response in shared fields,
 * fills the summary views and refreshes the list adapter, which reads AwardList for its count and
 * rows. Tapping a row sends an AwardTrans request for that award's id, and a reply carrying
 * FuncData is passed on to CSystemFunc. Both requests share one lazily created HTTP client, which
 * is cancelled when the screen is destroyed.
 */
package com.IxneRel.ESound;

import android.view.View;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon2.CCommonListBase;
import com.IxneRel.ListCommon2.CellCarbonBonus;
import com.IxneRel.R;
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

public class CCarbonBonusDialog implements ActivityFullScreenCommonFunc {
    TextView CarbonBonusTotal;
    TextView CarbonBonusTotal2;
    TextView CarbonBonusAvailable;
    TextView DayNum;
    TextView TotalFuel;
    TextView AvgFuel;

    /**
     * All three stay null until the first Query reply with errorCode 0, and each later such reply
     * replaces them.
     */
    JSONObject CarbonBonusSummery;
    JSONArray CarbonBonus;
    JSONArray AwardList;

    AsyncHttpClient HttpClient;

    private WeakReference<ActivityFullScreenCommon> MyActivity;

    /**
     * Adapter for the award list: every row uses CellCarbonBonus, and clicks and data requests are
     * forwarded to the dialog's own methods.
     */
    CCommonListBase ListBase = new CCommonListBase() {
        @Override
        public int getCount() {
            // AwardList is null before the first reply, so the list shows no rows until data
            // arrives.
            if (AwardList == null)
                return 0;
            else
                return AwardList.size();
        }

        @Override
        public JSONObject GetData(int position) {
            if (AwardList == null)
                return null;
            if (position < 0)
                return null;
            if (position > AwardList.size())
                return null;

            return AwardList.getJSONObject(position);
        }

        @Override
        public Class<?> GetCellClsType(int type) {
            return CellCarbonBonus.class;
        }

        @Override
        public void OnItemClickListener(int position, View view) {
            CCarbonBonusDialog.this.OnItemClickListener(position, view);
        }

        @Override
        public void OnRemoveItemListen(int position) {
        }

        @Override
        public void Query() {
            CCarbonBonusDialog.this.Query();
        }
    };

    public static void CreateNew() {
        ActivityFullScreenCommon.CreateNew(new CCarbonBonusDialog());
    }

    /**
     * Positions outside the award list are ignored; the award's AwardId is sent with no extra
     * fields.
     */
    void OnItemClickListener(int position, View view) {
        if (position < 0)
            return;
        if (position >= AwardList.size())
            return;
        JSONObject ImsData = AwardList.getJSONObject(position);
        String AwardId = Util.getString(ImsData, "AwardId");
        AwardTrans(AwardId, null);
    }

    /**
     * After the fixed uid, CMD, AwardId, phone and Version fields, each key in SubData is added to
     * the request as a string.
     */
    void AwardTrans(String AwardId, JSONObject SubData) {
        User User = AppContext.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", User.getId());
        params.put("CMD", "AwardTrans");
        params.put("AwardId", AwardId);
        params.put("phone", "And");
        params.put("Version", 124);

        if (SubData != null)
            for (String key : SubData.keySet()) {
                params.put(key, Util.getString(SubData, key));
            }

        // The client is created on first use and shared with Query; the content-type header is
        // added again on every call.
        if (HttpClient == null)
            HttpClient = new AsyncHttpClient();
        HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpClient.post("https://api.carapp.example/tsvr/CarbonBonus", params, HttpResponseHandlerAwardTrans);
    }

    AsyncHttpResponseHandler HttpResponseHandlerAwardTrans = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] arrayOfByte) {
            // QueryEnd runs before any early return, so every successful reply reaches it whatever
            // its content.
            ListBase.QueryEnd();

            if (arrayOfByte == null)
                return;
            JSONObject jsonObject;
            try {
                jsonObject = JSONObject.parseObject(new String(arrayOfByte));
            } catch (JSONException e) {
                return;
            }
            if (jsonObject == null)
                return;

            JSONObject jsonObject1 = Util.GetJSONObject(jsonObject, "FuncData");

            // A missing or empty FuncData object is treated as a failure, and the reply's
            // errorMessage is shown as a tip.
            if (jsonObject1 == null || jsonObject1.isEmpty()) {
                CAutoApp.Tips(Util.getString(jsonObject, "errorMessage"));
                return;
            }

            CSystemFunc.NewSystemFunc(jsonObject1);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] arrayOfByte, Throwable throwable) {
            CAutoApp.ShortTips("网络故障，请重试，或向客服反馈，谢谢！");
        }
    };

    public void Query() {
        User User = AppContext.getInstance().getLoginUser();
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", User.getId());
        params.put("CMD", "Query");
        params.put("phone", "And");
        params.put("Version", 124);

        if (HttpClient == null)
            HttpClient = new AsyncHttpClient();
        HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpClient.post("https://api.carapp.example/tsvr/CarbonBonus", params, HttpResponseHandlerDesc);
    }

    AsyncHttpResponseHandler HttpResponseHandlerDesc = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] arrayOfByte) {
            ListBase.QueryEnd();

            if (arrayOfByte == null)
                return;
            JSONObject jsonObject;
            try {
                jsonObject = JSONObject.parseObject(new String(arrayOfByte));
            } catch (JSONException e) {
                return;
            }
            if (jsonObject == null)
                return;

            // fastjson reads a missing errorCode as 0, so only a nonzero code is rejected with a
            // tip, and the previous data stays in place.
            Integer errorCode = jsonObject.getIntValue("errorCode");
            if (Util.CheckNull(errorCode) != 0) {
                CAutoApp.ShortTips("网络故障，请下拉重试，或向客服反馈，谢谢！");
                return;
            }

            // The three fields are replaced before the summary is drawn and the adapter is
            // refreshed, so both see the new data.
            CarbonBonus = Util.getJSONArray(jsonObject, "CarbonBonus");
            CarbonBonusSummery = Util.getJSONObject(jsonObject, "CarbonBonusSummery");
            AwardList = Util.getJSONArray(jsonObject, "AwardList");

            DispCarbonBonusSummery();

            ListBase.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] arrayOfByte, Throwable throwable) {
            ListBase.QueryEnd();

            CAutoApp.ShortTips("网络故障，请下拉重试，或向客服反馈，谢谢！");
        }
    };

    /**
     * Reads CarbonBonus as the total, Used as the amount spent and DayNum as a day count. For
     * example, a total of 4500, 1000 used and 4 days give 3500 available, 4500 / 2250 = 2.000 in
     * TotalFuel and 2.000 / 4 = 0.500 in AvgFuel.
     */
    void DispCarbonBonusSummery() {
        int B0 = Util.getInt(CarbonBonusSummery, "CarbonBonus");
        int B1 = Util.getInt(CarbonBonusSummery, "Used");
        int B2 = Util.getInt(CarbonBonusSummery, "DayNum");

        CarbonBonusTotal.setText(String.valueOf(B0));
        CarbonBonusTotal2.setText(B0 + "克");
        CarbonBonusAvailable.setText(String.valueOf(B0 - B1));
        DayNum.setText(String.valueOf(B2));
        double L = (double) B0 / 2250.0;
        TotalFuel.setText(String.format("%.3f升", L));
        // With zero or negative days, the average is shown as 0.000 and no division takes place.
        if (B2 > 0)
            AvgFuel.setText(String.format("%.3f升", L / B2));
        else
            AvgFuel.setText(String.format("%.3f升", 0.0));
    }

    @Override
    public int GetLayoutId() {
        return R.layout.carbonbonus2;
    }

    @Override
    public void Init(final ActivityFullScreenCommon that) {
        MyActivity = new WeakReference<ActivityFullScreenCommon>(that);

        ListBase.InitList(that.findViewById(R.id.carbonbonussummery));

        CarbonBonusTotal = (TextView) (that.findViewById(R.id.CarbonBonusTotal));
        CarbonBonusTotal2 = (TextView) (that.findViewById(R.id.CarbonBonusTotal2));
        CarbonBonusAvailable = (TextView) (that.findViewById(R.id.CarbonBonusAvailable));
        DayNum = (TextView) (that.findViewById(R.id.DayNum));
        TotalFuel = (TextView) (that.findViewById(R.id.TotalFuel));
        AvgFuel = (TextView) (that.findViewById(R.id.AvgFuel));

        that.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                that.finish();
            }
        });

        that.findViewById(R.id.detailData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the CarbonBonus array from the latest successful reply to CFuelBonusQuery
                // before opening CFuelBonusDialog; before any such reply, the array is null.
                CFuelBonusQuery.Init(CarbonBonus);

                CFuelBonusDialog.CreateNew();

            }
        });

        // Query is started last, after every view the reply handler writes to has been bound.
        Query();
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {
        // Cancels outstanding Query and AwardTrans requests and may interrupt any that are
        // running.
        HttpClient.cancelAllRequests(true);
    }
}
