/*
 * Backs the comparison page by posting a "Comp" request with two car names and filling the list
 * from the reply's ResultList. The reply's car-name list is also kept to feed both selection
 * dialogs. CarName2 survives restarts through Preferences, while CarName1 starts empty. The
 * IsQuery flag allows one request in flight and is cleared in both callbacks.
 */
package com.IxneRel.NewCarDetection;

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
	private static CPageComp instance = null;
	public static CPageComp Instance()
	{
		if (null == instance)
			instance = new CPageComp();
		return instance;
	}

	int QueryNum=0;
	boolean IsQuery = false;
	JSONArray CarNameList = new JSONArray();
	String CarName1 = "";
	String CarName2 = "";
	CPageComp()
	{
		// Restores the second car name that QueryResult saved; CarName1 has no stored value.
		CarName2 = Preferences.getString("NewCarComp.CarName2", "");
	}
	CCommonListBaseEx ListBase = new CCommonListBaseEx(null)
	{
		@Override
		public void OnItemClickListener(int position, View view)
		{
		} 
		@Override
		public Class<?> GetCellClsType(int position) 
		{
			Class<?> cls = CommonGetCellClsType.GetCellClsType(Util.getString(CommonList.getJSONObject(position), "Type"));
			if(null != cls)
				return cls;
			return CellCommonSmallSingleTips.class;
		}

		// A pull-to-refresh only counts the call in QueryNum and ends the refresh; it sends no
		// request.
		@Override
		public void Query()
		{
			QueryNum++;
			QueryEnd();
		}
	};

	void InitListBase(View view)
	{
		ListBase.InitList(view);
		ListBase.InitScreenShot(null);
	}

	void QueryResult(JSONObject result)
	{
		// The reply overwrites both names, so the names kept and saved are the ones the server
		// returns.
		CarNameList = Util.getJSONArray(result,"CarNameList");
		CarName1 = Util.getString(result,"CarName1");
		CarName2 = Util.getString(result,"CarName2");

		Preferences.saveString("NewCarComp.CarName2", CarName2);

		JSONArray ResultList = Util.getJSONArray(result,"ResultList");
		ListBase.notifyDataSetChanged(ResultList);
	}
	void Query()
	{
		Query(CarName1, CarName2);
	}

	void Query(String CarName1, String CarName2)
	{
		// A call made while a request is pending is dropped, not queued. A car picked during a
		// request therefore does not reach the server until the next Query.
		if(IsQuery)return;
		IsQuery  = true;

		User user = AppContext.getInstance().getLoginUser();
		RequestParams params = new RequestParams();
		// With the JSON streamer the params go as a JSON body carrying the user id, device maker
		// and brand, and the user's car type and model.
		params.setUseJsonStreamer(true);
		params.put("uid", user.getId());
		params.put("phone", "And");
		params.put("MANUFACTURER", android.os.Build.MANUFACTURER);
		params.put("BRAND", android.os.Build.BRAND);
		params.put("Version", 175);
		params.put("CarType", user.getCartype());
		params.put("CarModel", user.carmodel);

		params.put("CMD", "Comp");
		params.put("CarName1", CarName1);
		params.put("CarName2", CarName2);
		AsyncHttpClient aClient = new AsyncHttpClient();
		aClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		aClient.post("http://server.example/tsvr/NewCarDetection", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// The flag is cleared before parsing, so an unparsable body still allows the next
				// query; in that case the list keeps its rows.
				IsQuery = false;
				try {
					String Recv = new String(responseBody);

					JSONObject result = JSON.parseObject(Recv);
					QueryResult(result);

				} catch (JSONException e) { }
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				IsQuery = false;
				if(null != responseBody)
					Log.v("IxneRel", "onFailure Recv:"+new String(responseBody));
			}});
	}

	public void SelectDate1()
	{
		// CarNameList stays empty until the first reply arrives. Picking a name sets CarName1 and
		// re-queries with the current CarName2.
		CCommonSelectCarNameDialog.CreateNew(CarNameList, new Runnable(){
			@Override
			public void run()
			{
				CarName1 = CCommonSelectCarNameDialog.CarName;
				Query();
			}});
	}
	public void SelectDate2()
	{
		CCommonSelectCarNameDialog.CreateNew(CarNameList, new Runnable(){
			@Override
			public void run()
			{
				CarName2 = CCommonSelectCarNameDialog.CarName;
				Query();
			}});
	}
}
