/*
 * Backs the discovery page by posting a "QueryDiscovery" request with the user and device details.
 * The reply's DiscoveryList rows are shown, each mapped to a cell class by its Type, with the
 * small tips cell as the fallback. IsQuery keeps at most one request in flight and is cleared in
 * both callbacks.
 */
package com.IxneRel.NewCarDetection;

import android.util.Log;
import android.view.View;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.CommonList.CommonGetCellClsType;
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

public class CPageDiscovery 
{
	private static CPageDiscovery instance = null;
	public static CPageDiscovery Instance()
	{
		if (null == instance)
			instance = new CPageDiscovery();
		return instance;
	}

	private CPageDiscovery() {}

	private AsyncHttpClient HttpClient;
	private JSONArray DiscoveryList = new JSONArray();
	void RefreshDisp()
	{

	}

	int QueryNum=0;
	boolean IsQuery = false;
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
		// Pull-to-refresh bumps QueryNum, calls RefreshDisp and ends without contacting the
		// server, so new rows come only from Query.
		@Override
		public void Query()
		{
			QueryNum++;
			RefreshDisp();
			QueryEnd();
		}	
	};


	void InitListBase(View view)
	{
		ListBase.InitList(view);
	}

	void QueryResult(JSONObject result)
	{
		// The whole list is replaced; previous rows are dropped.
		DiscoveryList = Util.getJSONArray(result,"DiscoveryList");
		ListBase.notifyDataSetChanged(DiscoveryList);
	}

	void Query()
	{
		// While a request is pending, further calls return at once.
		if(IsQuery)return;
		IsQuery  = true;

		User user = AppContext.getInstance().getLoginUser();
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("uid", user.getId());
		params.put("phone", "And");
		params.put("MANUFACTURER", android.os.Build.MANUFACTURER);
		params.put("BRAND", android.os.Build.BRAND);
		params.put("Version", 175);

		params.put("CarType", user.getCartype());
		params.put("CarModel", user.carmodel);

		params.put("CMD", "QueryDiscovery");

		// Each call replaces the client held in this field.
		HttpClient = new AsyncHttpClient();
		HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		HttpClient.post("http://server.example/tsvr/NewCarDetection", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// Cleared before parsing so a bad body still frees the next query. The
				// JSONException is ignored and the list keeps its old rows.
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
}
