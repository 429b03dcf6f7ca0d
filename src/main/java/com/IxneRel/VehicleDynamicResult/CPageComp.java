/*
 * Runs a comparison page of vehicle-dynamic results held by a single shared instance. Query posts
 * the first date number, the second date number and ID2 with CMD "Comp" to the server. QueryResult
 * then overwrites the date lists and selections from the reply and pushes ResultList into the list
 * adapter. ID2 and DateNum2 are saved to Preferences, so a new instance starts from them.
 * SelectDate1 and SelectDate2 open a picker over the last received list and query again with the
 * chosen value.
 */
package com.IxneRel.VehicleDynamicResult;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.ScreenShotCmd;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.CommonList.CommonGetCellClsType;
import com.IxneRel.VDCommon.CCommonSelectDateNumDialog;
import com.IxneRel.VDCommon.CVDCommonFunc;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class CPageComp
{
    /**
     * QueryNum counts the list adapter's own Query calls. IsQuery is set while a post is pending
     * so that overlapping posts are dropped.
     */
    int QueryNum = 0;
    boolean IsQuery = false;

    private static CPageComp instance;
    /**
     * Created on first call and kept for the life of the process, so selections and lists carry
     * over between page visits.
     */
    public static CPageComp Instance()
    {
        if (instance == null)
        {
            instance = new CPageComp();
        }
        return instance;
    }

     JSONArray DateNumList1 = new JSONArray();
     JSONArray DateNumList2 = new JSONArray();
     String DateNum1 = "";
     String DateNum2 = "";

     String ID2 = "";

    /**
     * Only ID2 and DateNum2 are restored from Preferences. DateNum1 starts empty until a server
     * reply or a picker sets it.
     */
    CPageComp()
    {
        ID2 = Preferences.getString("VDComp.ID2", "");
        DateNum2 = Preferences.getString("VDComp.DateNum2", "");
    }

    CCommonListBaseEx ListBase = new CCommonListBaseEx(null)
    {
        @Override
        public Class<?> GetCellClsType(int ItemType)
        {
            // ItemType is used as an index into CommonList, and that row's "Type" picks the cell
            // class. Unknown types fall back to CellCommonSmallSingleTips.
            JSONObject jsonObject = CommonList.getJSONObject(ItemType);
            String Type = Util.getString(jsonObject, "Type");

            Class<?> t = CommonGetCellClsType.GetCellClsType(Type);
            if (t != null)
            {
                return t;
            }

            return CellCommonSmallSingleTips.class;
        }

        @Override
        public void OnItemClickListener(int position, View v)
        {

        }

        // The adapter's own Query only increments the counter and calls QueryEnd right away. It
        // does not post a request.
        @Override
        public void Query()
        {
            CPageComp.this.QueryNum++;

            {
                QueryEnd();
            }
        }
    };

	void InitListBase(final View MainView)
	{
		ListBase.InitList(MainView);
		// The screenshot callback passes the saved file path to CVDCommonFunc.Share, using the
		// page view's context.
		ListBase.InitScreenShot(new ScreenShotCmd.ScreenShotCallback()
		{
			@Override
			public void onScreenShotCallback(String fullpath)
			{
				CVDCommonFunc.Share(fullpath, MainView.getContext());
			}
		});
	}


    /**
     * The reply replaces the local state. A date number the user just picked can therefore be
     * overwritten by the value the server returns.
     */
    void QueryResult(JSONObject jsonObject)
    {
        DateNumList1 = Util.getJSONArray(jsonObject,"DateNumList1");
        DateNumList2 = Util.getJSONArray(jsonObject,"DateNumList2");
        ID2 = Util.getString(jsonObject, "ID2");
        DateNum1 = Util.getString(jsonObject, "DateNum1");
        DateNum2 = Util.getString(jsonObject, "DateNum2");

        Preferences.saveString("VDComp.ID2", ID2);
        Preferences.saveString("VDComp.DateNum2", DateNum2);

        JSONArray ResultList = Util.getJSONArray(jsonObject, "ResultList");

        ListBase.notifyDataSetChanged(ResultList);
    }
    
    
    /**
     * Sends the current selection again.
     */
    void Query()
    {
        Query(DateNum1,ID2,DateNum2);
    }


    public void Query(final String dn1, final String id2, final String dn2)
    {
        // Returns without doing anything while a post is pending. Both the success and the failure
        // handler clear the flag.
        if (IsQuery) return;

        IsQuery = true;

        RequestParams params = new RequestParams();
        // Sends the parameters as a JSON body instead of form fields.
        params.setUseJsonStreamer(true);

        params.put("uid", CFuncCommon.Uid);
        params.put("phone", "And");
        params.put("MANUFACTURER", Build.MANUFACTURER);
        params.put("BRAND", Build.BRAND);
        params.put("Version", 194);
        params.put("CMD", "Comp");

        params.put("DateNum1", dn1);
        params.put("DateNum2", dn2);
        params.put("ID2", id2);

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post("http://p.server.example/tsvr/VehicleDynamicResult", params,
                new AsyncHttpResponseHandler()
                {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response)
                    {
                        IsQuery = false;

                        // A reply that is not valid JSON is silently ignored and the list keeps
                        // its old rows. IsQuery has already been cleared above, so later queries
                        // still go out.
                        try
                        {
                            JSONObject jsonObject = JSON.parseObject(new String(response));

                            QueryResult(jsonObject);

                        } catch (JSONException ignored)
                        {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error)
                    {
                        IsQuery = false;

                        // The failure path only logs the body, when there is one. The list and the
                        // selection stay as they were.
                        if (response != null)
                        {
                            Log.v("IxneRel", "onFailure Recv:" + new String(response));
                        }
                    }

                });
    }


    public void SelectDate1()
    {
        // On confirm, reads the chosen value from the dialog's static DateNum field, stores it as
        // DateNum1 and queries again. SelectDate2 does the same for DateNum2.
        CCommonSelectDateNumDialog.CreateNew(DateNumList1,new Runnable()
        {
            @Override
            public void run()
            {
                DateNum1 = CCommonSelectDateNumDialog.DateNum;
                Query();
            }
        });
    }

    public void SelectDate2()
    {
        CCommonSelectDateNumDialog.CreateNew(DateNumList2,new Runnable()
        {
            @Override
            public void run()
            {
                DateNum2 = CCommonSelectDateNumDialog.DateNum;
                Query();
            }
        });
    }
}
