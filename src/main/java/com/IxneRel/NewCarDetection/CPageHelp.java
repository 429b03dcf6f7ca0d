/*
 * Backs the help page by posting a "QuerySummery" request with the user and device details and
 * filling the list from the reply's ResultList. Unlike the comparison and discovery pages, a
 * pull-to-refresh here calls Query. That call is skipped while an earlier request is still
 * pending.
 */
package com.IxneRel.NewCarDetection;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class CPageHelp {

	private static CPageHelp instance = null;
	public static CPageHelp Instance()
	{
		if (null == instance)
			instance = new CPageHelp();
		return instance;
	}

	CCommonListBaseEx ListBase = new CCommonListBaseEx(null)
	{
		@Override
		public void OnItemClickListener(int position, View view)
		{
		}
		@Override
		public void Query()
		{
			// QueryEnd runs as soon as the request is sent, not when the reply arrives; rows
			// update later through QueryResult.
			CPageHelp.this.Query();
			QueryEnd();
		}	

		@Override
		public Class<?> GetCellClsType(int position) 
		{
			// Each row's Type picks its cell class, and the small tips cell is used when no class
			// is found.
			Class<?> cls = CommonGetCellClsType.GetCellClsType(Util.getString(CommonList.getJSONObject(position), "Type"));
			if(null != cls)
				return cls;
			return CellCommonSmallSingleTips.class;
		}
	};

	void InitListBase(View view,int resid)
	{
		// The list lives in the child view with id resid, and its rows are split by a 1-pixel dark
		// grey divider.
		ListBase.InitList(view.findViewById(resid));
		ListBase.vListBase.setDivider(new ColorDrawable(Color.parseColor("#202020")));
		ListBase.vListBase.setDividerHeight(1);
	}

	void QueryResult(JSONObject result)
	{
		// All rows are replaced with the reply's ResultList.
		JSONArray array = Util.getJSONArray(result,"ResultList");
		ListBase.notifyDataSetChanged(array);
	}

	boolean IsQuery = false;
	void Query()
	{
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

		params.put("CMD", "QuerySummery");
		AsyncHttpClient aClient = new AsyncHttpClient();
		aClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		aClient.post("http://server.example/tsvr/NewCarDetection", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				// Cleared before parsing so a failed parse still allows the next request; the
				// error is logged and the rows stay as they were.
				IsQuery = false;
				try {
					String Recv = new String(responseBody);

					JSONObject result = JSON.parseObject(Recv);
					QueryResult(result);

				} catch (JSONException e) {
					Log.e("IxneRel", "onSuccess parse error", e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure also clears the flag, and the body is logged at verbose level when
				// present.
				IsQuery = false;
				if(null != responseBody)
					Log.v("IxneRel", "onFailure Recv:"+new String(responseBody));
			}});
	}


}
