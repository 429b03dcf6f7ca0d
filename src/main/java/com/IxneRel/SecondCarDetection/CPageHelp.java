/*
 * Singleton behind the help/summary list page, following the same pattern as the discovery page.
 * InitListBase binds the adapter to a child view and gives it a one-pixel dark divider. Query
 * posts a "QuerySummery" command with the user's and device's details, and the response's
 * "ResultList" fills the list. Unlike the discovery page, the adapter's Query override forwards to
 * the outer Query, so a list-driven refresh really hits the server. IsQuery keeps one request in
 * flight at a time.
 */
package com.IxneRel.SecondCarDetection;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class CPageHelp
{
    private static CPageHelp instance;

    /**
     * Lazily creates the shared instance. The constructor is public, so code that calls new gets a
     * separate object outside this singleton.
     */
    public static CPageHelp Instance() {
        if (null == instance) {
            instance = new CPageHelp();
        }
        return instance;
    }

    public CPageHelp() {
    }

    /**
     * The row's "Type" selects the cell class; unknown or missing types fall back to
     * CellCommonSmallSingleTips.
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

        @Override
        public void Query()
        {
            // Starts the server request through the guarded outer Query. QueryEnd then runs at
            // once, without waiting for the response.
            CPageHelp.this.Query();
            QueryEnd();
        }
    };

    void InitListBase(View view,int id)
    {
        // The list view is looked up by id inside the given view, unlike the discovery page, which
        // receives the list view directly.
        ListBase.InitList(view.findViewById(id));

        // vListBase exists only after InitList, so the divider settings must follow that call.
        ListBase.vListBase.setDivider(new ColorDrawable(Color.parseColor("#202020")));
        ListBase.vListBase.setDividerHeight(1);
    }

    void QueryResult(JSONObject jObj)
    {
        // The response's "ResultList" replaces whatever the adapter showed before.
        JSONArray ResultList = Util.getJSONArray(jObj, "ResultList");
        ListBase.notifyDataSetChanged(ResultList);
    }
    boolean IsQuery = false;


    void Query()
    {
        // Ignores calls while a request is pending; both callbacks reset the flag.
        if(IsQuery) return;
        IsQuery = true;

        User user= AppContext.getInstance().getLoginUser();
        RequestParams RP = new RequestParams();
        RP.setUseJsonStreamer(true);
        RP.put("uid", user.getId());
        RP.put("phone", "And");
        RP.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        RP.put("BRAND", android.os.Build.BRAND);
        RP.put("Version", 175);
        RP.put("CarType", user.getCartype());
        RP.put("CarModel", user.carmodel);

        // The command name is sent exactly as written here.
        RP.put("CMD", "QuerySummery");

        // A new client is created for each request and held only in this local variable.
        AsyncHttpClient HttpClient = new AsyncHttpClient();
        HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        HttpClient.post("http://p.carservice.example" + "/tsvr/SecondCarDetection", RP,new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // Cleared before parsing, so a parse error does not block later queries.
                IsQuery = false;
                try
                {
                    String str = new String(responseBody);
                    com.alibaba.fastjson.JSONObject jObj = com.alibaba.fastjson.JSON.parseObject(str);

                    QueryResult(jObj);
                }
                catch (com.alibaba.fastjson.JSONException e)
                {
                    // Only parse errors are caught; the list stays unchanged.
                    Log.e("IxneRel", "onSuccess parse error", e);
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
