/*
 * Singleton behind the discovery list page. InitListBase binds the shared list adapter to a view.
 * Query posts a "QueryDiscovery" command carrying the logged-in user's and the device's details,
 * and QueryResult pushes the response's "DiscoveryList" array into the adapter. The IsQuery flag
 * is set before sending and cleared in both HTTP callbacks, so only one request is in flight at a
 * time. The adapter's own Query override does not contact the server.
 */
package com.IxneRel.SecondCarDetection;

import android.util.Log;
import android.view.View;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.CommonList.CommonGetCellClsType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

public class CPageDiscovery
{
    private static CPageDiscovery instance;

    private JSONArray DiscoveryList = new JSONArray();

    /**
     * Lazily creates the shared instance on the first call; every later call returns that same
     * object.
     */
    public static CPageDiscovery Instance() {
        if (null == instance) {
            instance = new CPageDiscovery();
        }
        return instance;
    }

    private CPageDiscovery() {
    }

    /**
     * For each row, the row's "Type" string picks the cell class. When CommonGetCellClsType
     * returns null for that type, the row falls back to CellCommonSmallSingleTips.
     */
    CCommonListBaseEx ListBase = new CCommonListBaseEx(null)
    {
        @Override
        public Class<?> GetCellClsType(int pos)
        {
            JSONObject cell =CommonList.getJSONObject(pos);
            String Type = Util.getString(cell, "Type");
            Class<?> RowCls = CommonGetCellClsType.GetCellClsType(Type);
            if(RowCls == null)
            {
                RowCls = CellCommonSmallSingleTips.class;
            }
            return RowCls;
        }

        @Override
        public void OnItemClickListener(int position, View v) {

        }

        // Called by the list base when it wants data. Here it only counts the call and signals
        // completion through QueryEnd; the real request comes from the outer Query.
        @Override
        public void Query()
        {
            QueryNum ++;
            RefreshDisp();
            QueryEnd();
        }
    };

    /**
     * Counts list-side Query calls; it is only ever incremented.
     */
    int QueryNum = 0;
    void InitListBase(View view)
    {
        ListBase.InitList(view);
    }

    void RefreshDisp()
    {
    }

    /**
     * Replaces the cached array with the response's "DiscoveryList" and redraws the list from it.
     */
    void QueryResult(com.alibaba.fastjson.JSONObject jObj)
    {
        DiscoveryList = Util.getJSONArray(jObj, "DiscoveryList");
        ListBase.notifyDataSetChanged(DiscoveryList);
    }
    boolean IsQuery = false;
    private AsyncHttpClient HttpClient;
    void Query()
    {
        // A call made while a request is pending returns at once. Only the onSuccess and onFailure
        // callbacks clear the flag again.
        if(IsQuery) return;
        IsQuery = true;

        // A logged-in user must exist, since its id, car type and car model go into the request.
        User user= AppContext.getInstance().getLoginUser();
        RequestParams RP = new RequestParams();
        // Sends the parameters as a JSON body rather than as form fields.
        RP.setUseJsonStreamer(true);
        RP.put("uid", user.getId());
        RP.put("phone", "And");
        RP.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        RP.put("BRAND", android.os.Build.BRAND);
        RP.put("Version", 175);
        RP.put("CarType", user.getCartype());
        RP.put("CarModel", user.carmodel);

        RP.put("CMD", "QueryDiscovery");

        HttpClient = new AsyncHttpClient();
        HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpClient.post("http://p.carservice.example" + "/tsvr/SecondCarDetection", RP,new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // The flag is cleared before parsing, so a malformed body still lets the next
                // Query through.
                IsQuery = false;
                try
                {
                    String str = new String(responseBody);
                    com.alibaba.fastjson.JSONObject jObj = com.alibaba.fastjson.JSON.parseObject(str);

                    QueryResult(jObj);
                }
                catch (com.alibaba.fastjson.JSONException e)
                {
                    // Only fastjson parse errors are caught here; the list keeps its previous
                    // contents.
                    Log.e("IxneRel", "QueryDiscovery parse failed", e);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
            {
                IsQuery = false;
                if (bytes != null)
                {
                    Log.v("IxneRel", "onFailure Recv:" + new String(bytes));
                }
            }
        });

    }

}
