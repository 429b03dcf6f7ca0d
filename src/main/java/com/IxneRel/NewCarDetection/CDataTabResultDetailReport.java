/*
 * Singleton that fetches the detail report for one car from the server and shows it in a list.
 * Query(String) stores the car name and QueryImpl posts a JSON-streamed request with user, device
 * and car fields; HttpHdl parses the reply and QueryResult refills ResultDetailReport and notifies
 * the list. IsQuery lets only one request be outstanding, and QueryCarName records which name it
 * was sent for, so that when the name has since changed the reply is dropped and the newest name
 * is queried. InitDisp binds the list and the screenshot and extra-info helpers to the same array.
 */
package com.IxneRel.NewCarDetection;

import android.util.Log;
import android.view.View;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.CommonList.CommonGetCellClsType;
import com.IxneRel.VDCommon.CVDCommonFunc;
import com.IxneRel.VDCommon.CVDDispExtInfoFunc;
import com.alibaba.fastjson.JSON;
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

public class CDataTabResultDetailReport 
{
	/**
	 * Only stored here; it does not keep the root view alive.
	 */
	WeakReference<View> that;
	JSONArray ResultDetailReport;
	CVDDispExtInfoFunc VDDispExtInfoFunc;
	
	String CarName;
	String QueryCarName;
	boolean IsQuery;
	/**
	 * Cell classes are chosen by each row's Type field, and unknown types fall back to the small
	 * single-tips cell.
	 */
	CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {

		@Override
		public Class<?> GetCellClsType(int position) 
		{
			JSONObject Cell = CommonList.getJSONObject(position);
			String Type = Util.getString(Cell, "Type");
			Class<?> Cls = CommonGetCellClsType.GetCellClsType(Type);
			if(Cls != null)
			{
				return Cls;
			}
			return CellCommonSmallSingleTips.class;
		}

		@Override
		public void OnItemClickListener(int rowIndex, View v) {
			
		}

		@Override
		public void Query() 
		{
			// A query started by the list reruns the request for the stored name and ends the
			// list's query state at once, without waiting for the reply.
			CDataTabResultDetailReport.this.Query();
			QueryEnd();
		}
	};
	
	private static CDataTabResultDetailReport sInstance = null;
	public static CDataTabResultDetailReport Instance() 
	{
		if(sInstance == null)
		sInstance = new CDataTabResultDetailReport();
		return sInstance;
	}
	
	public CDataTabResultDetailReport()
	{
		IsQuery = false;
		ResultDetailReport = new JSONArray();
		CarName = "";
		VDDispExtInfoFunc = new CVDDispExtInfoFunc();
	}

	void InitDisp(View root)
	{
		that = new WeakReference<View>(root);
		ListBase.InitList(root);
		
		CVDCommonFunc.InitScreenShot(ListBase, ResultDetailReport, true);
		VDDispExtInfoFunc.InitDispExtInfo(ListBase, ResultDetailReport);
	}
	
	
	void QueryResult(JSONObject Result)
	{
		// The array is cleared and refilled rather than replaced because InitDisp passed this same
		// object to the list helpers.
		ResultDetailReport.clear();
		ResultDetailReport.addAll(Util.getJSONArray(Result, "DetailReport"));
		ListBase.notifyDataSetChanged(ResultDetailReport);
	}
	void Query()
	{
		QueryImpl(CarName);
	}
	void Query(String CarName)
	{
		this.CarName = CarName;
		QueryImpl(this.CarName);
	}

	void QueryImpl(String CarName)
	{
		// An empty name sends nothing, as before the first Query(String) call.
		if(CarName.isEmpty())
			return;
		// Only one request runs at a time. A call while one is pending is not sent; when the pending
		// one finishes, a changed stored CarName is queried again.
		if(IsQuery)
		{
			return;
		}
		IsQuery = true;
		QueryCarName = CarName;
		User loginUser = AppContext.getInstance().getLoginUser();
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		params.setUseJsonStreamer(true);

		params.put("uid", loginUser.getId());

		params.put("phone", "And");
		params.put("MANUFACTURER", android.os.Build.MANUFACTURER);
		params.put("BRAND", android.os.Build.BRAND);
		params.put("Version", 175);
		params.put("CarType", loginUser.getCartype());
		params.put("CarModel", loginUser.carmodel);

		params.put("CarName", CarName);

		params.put("CMD", "DetailReport");
		client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		client.post("https://api.example/tsvr/NewCarDetection", params, HttpHdl);
	}

	AsyncHttpResponseHandler HttpHdl = new AsyncHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
		{
			IsQuery = false;
			// Example: a request for "A" is pending and Query("B") is held back; on success
			// CarName is "B", not "A", so the reply is discarded and "B" is fetched.
			if(!CarName.equals(QueryCarName))
			{
				Query();
				return;
			}
			JSONObject Result = null;
			try
			{
				Result = JSON.parseObject(new String(responseBody));
				QueryResult(Result);
			} catch(JSONException e)
			{
				return;
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error)
		{
			IsQuery = false;
			// Failure also re-queries when the name changed; otherwise nothing is retried.
			if(!CarName.equals(QueryCarName))
				Query();
			if(responseBody != null)
			Log.v("IxneRel", "onFailure Recv:" + new String(responseBody));
		}
	};
}
