/*
 * Singleton that fetches the list of new-car detection result summaries from the server, gated by
 * a grant check, and drives the other tabs from the chosen row. A successful reply fills the list,
 * selects row 0 and after 100 ms switches CNewCarDetection to screen 1; tapping a row selects it
 * and switches CPageReports to screen 1. Selecting a row sends its CarName to the detail-report,
 * event and detection-list singletons, the last with a date range built from the row's BeginTime
 * and CreateTime. IsQuery blocks overlapping requests, and a blocked call is not repeated later.
 */
package com.IxneRel.NewCarDetection;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.CommonList.CommonGetCellClsType;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.StartupPop.GrantToUseNewCarDialog;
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

public class CDataTabResultSummery 
{
	/**
	 * Counts list-triggered queries; nothing shown here reads it.
	 */
	int QueryNum;
	CCommonListBaseEx ListBase;
	private JSONArray ResultSummery;
	boolean IsQuery;
	
	private static CDataTabResultSummery instance = null;
	public static CDataTabResultSummery Instance() 
	{
		if(instance == null)
		instance = new CDataTabResultSummery();
		return instance;
	}
	public CDataTabResultSummery()
	{
		QueryNum = 0;
		IsQuery = false;
		
		ListBase = new CCommonListBaseEx(null) {
			@Override
			public Class<?> GetCellClsType(int position) {
				JSONObject Cell = CommonList.getJSONObject(position);
				String Type = Util.getString(Cell, "Type");
				Class<?> Cls = CommonGetCellClsType.GetCellClsType(Type);
				if (Cls != null) {
					return (Cls);
				}
				return CellCommonSmallSingleTips.class;
			}

			@Override
			public void OnItemClickListener(int position, View v) {
				QueryOnRowChanged(position);
				CPageReports.Instance().SnapToScreen(1);
			}
			
			@Override
			public void Query() 
			{
				// The list's query state ends at once; the server request is only sent if the
				// dialog callback finds VIP status for GrantToUseNewCar, and Query then also
				// checks IsGrantToUse.
				++QueryNum;
				QueryEnd();
				GrantToUseNewCarDialog.CheckCreateNew(new ICallBackResult(){@Override
				public void onCallback(int ID) {
					if(CPayManager.Instance().IsAnyVIP("GrantToUseNewCar"))
					{
						CDataTabResultSummery.this.Query();
					}
				}});
			}
		};
	}

	void InitListBase(View root, int listId)
	{
		ListBase.InitList(root.findViewById(listId));
	}
	
	
	void QueryResult(JSONObject Result)
	{
		// Unlike the detail report, the array is replaced here, so the list gets a new object each
		// time.
		ResultSummery = Util.getJSONArray(Result, "ResultSummery");
		ListBase.notifyDataSetChanged(ResultSummery);
		// An empty result clears the list but selects no row and switches no screen.
		if(ResultSummery.size() <= 0)
		{
			return;
		}
		QueryOnRowChanged(0);
		
		new Handler().postDelayed(new Runnable(){public void run() {
			CNewCarDetection.Instance().SnapToScreen(1);
		}}, 100);//switch screens after 100 milliseconds

	}
	void QueryOnRowChanged(int SelectRowIndex)
	{
		JSONObject Cell = ResultSummery.getJSONObject(SelectRowIndex);
		String CarName = Util.getString(Cell, "CarName");
		
		CDataTabResultDetailReport.Instance().Query(CarName);
		CDataTabVDEvent.Instance().Query(CarName);

		long BeginTime = Util.getLong(Cell, "BeginTime");
		long CreateTime = Util.getLong(Cell, "CreateTime");
		String CarName2 = Util.getString(Cell, "CarName");
		// The times are seconds, scaled to milliseconds for the conversion; when BeginTime is 0
		// the range collapses to the single day of CreateTime.
		int EndDateNum = CStorageManager.TimeStamp2DateNum(CreateTime*1000);
		int BeginDateNum = CStorageManager.TimeStamp2DateNum(BeginTime*1000);
		if(BeginTime == 0)
		{
			BeginDateNum = EndDateNum;
		}
		CDataTabDetectionList.Instance().Query(CarName2, BeginDateNum, EndDateNum);
		
		CDataTabResultDetailReport.Instance().Query(CarName2);
	}

	void Query()
	{
		// Without the grant the call returns silently and IsQuery stays false.
		if(!CPayManager.Instance().IsGrantToUse("GrantToUseNewCar"))
		{
			return;
		}
		if(IsQuery)
		{
			return;
		}
		IsQuery = true;
		User loginUser = AppContext.getInstance().getLoginUser();
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
        
		params.put("uid", loginUser.getId());
		
        params.put("phone", "And");
        params.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        params.put("BRAND", android.os.Build.BRAND);
        params.put("Version", 175);
        params.put("CarType", loginUser.getCartype());
        params.put("CarModel", loginUser.carmodel);
        
        params.put("CMD", "ResultSummery");
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		client.post("https://api.example/tsvr/NewCarDetection", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
			{
				// IsQuery is cleared before parsing, so a reply that fails to parse still lets the
				// next query run.
				IsQuery = false;
				JSONObject Result = null;
				try
				{
					Result = JSON.parseObject(new String (responseBody));
					QueryResult(Result);
				}
				catch(JSONException e)
				{
					return;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// Failure only logs the body, and the list keeps its previous rows.
				IsQuery = false;
				if(responseBody != null)
				Log.v("IxneRel", "onFailure Recv:" + new String(responseBody));
			}
		});
	}
}
