/*
 * Requests a comparison of two detected cars from the SecondCarDetection service and shows the
 * result rows. Query sends CMD "Comp" with CarName1 and CarName2, and the response replaces both
 * names, the list of car names to choose from and the list rows. CarName2 is saved to Preferences
 * on each response and restored by the constructor, while CarName1 starts empty. SelectDate1 and
 * SelectDate2 open a picker over CarNameList and re-query with the chosen name.
 */
package com.IxneRel.SecondCarDetection;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.CommonList.CommonGetCellClsType;
import com.IxneRel.VDCommon.CCommonSelectCarNameDialog;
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

public class CPageComp {
    static private CPageComp instance = null;
    public static CPageComp Instance() {
        if (instance == null)
            instance = new CPageComp();

        return instance;
    }
    CPageComp() {
        // Restores the second car name saved by QueryResult; CarName1 is not saved, so it starts
        // empty.
        CarName2 = Preferences.getString("ScondCarComp.CarName2", "");
    }

    ///////////////////////////////////////////////////////////////////////////////////
    int QueryNum = 0;

    /**
     * Set while a request is in flight; Query returns without sending while it is set.
     */
    boolean IsQuery = false;

    void InitListBase(View view) {
        ListBase.InitList(view);
        ListBase.InitScreenShot(null);
    }

    //////////////////////////////////////////////////////////////
    JSONArray CarNameList = new JSONArray();

    /**
     * The names sent with the next comparison request; QueryResult overwrites both with the
     * server's values.
     */
    String CarName1 = "", CarName2 = "";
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
            // A list refresh only ends the list's query state; it sends no request.
            QueryNum++;

            QueryEnd();
        }

        @Override
        public void OnItemClickListener(int position, View view) {

        }
    };

    void QueryResult(JSONObject jsonObject) {
        CarNameList = Util.getJSONArray(jsonObject, "CarNameList");
        // The server's names replace the ones that were sent, so a name the user picked is kept
        // only if the response returns it.
        CarName1 = Util.getString(jsonObject, "CarName1");
        CarName2 = Util.getString(jsonObject, "CarName2");

        // Only CarName2 is saved, so the constructor can restore it next time.
        Preferences.saveString("ScondCarComp.CarName2", CarName2);

        JSONArray ResultList = Util.getJSONArray(jsonObject, "ResultList");
        ListBase.notifyDataSetChanged(ResultList);
    }

    void Query() {
        Query(CarName1, CarName2);
    }

    void Query(String StrCarName1, String StrCarName2) {
        // A call made during a request is dropped; a name picked meanwhile stays in its field and
        // is sent with the next Query.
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


        params.put("CMD", "Comp");

        params.put("CarName1", StrCarName1);
        params.put("CarName2", StrCarName2);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.addHeader("Content-type",
                "application/x-www-form-urlencoded; charset=UTF-8");

        httpClient.post("http://p.carcheck.example/tsvr/SecondCarDetection", params, new AsyncHttpResponseHandler() {
            //下面重写方法必须有
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                IsQuery = false;

                try {
                    JSONObject jsonObject = JSON.parseObject(new String(responseBody));
                    QueryResult(jsonObject);
                } catch (JSONException e) {
                    // An unparseable body is ignored, leaving the names, the choices and the rows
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

    /**
     * Both pickers offer CarNameList, which stays empty until a response has filled it.
     */
    public void SelectDate1() {
        CCommonSelectCarNameDialog.CreateNew(CarNameList, new Runnable() {
            @Override
            public void run() {
                // The chosen name is read from the picker's static field when the callback runs.
                CarName1 = CCommonSelectCarNameDialog.CarName;
                Query();
            }
        });
    }
    public void SelectDate2() {
        CCommonSelectCarNameDialog.CreateNew(CarNameList, new Runnable() {
            @Override
            public void run() {
                CarName2 = CCommonSelectCarNameDialog.CarName;
                Query();
            }
        });
    }
}
