/*
 * Fetches the summary list when the page is displayed and shows it in a list. OnDisplay calls
 * Query, which posts a QuerySummery request with user and device fields and SummeryScope 1. A
 * parsed response reaches QueryResult, which passes its Summery array to the list adapter.
 * InitListBase binds that adapter to a list view found by id inside the given view. IsQuery,
 * shared with both callbacks, lets only one request run at a time.
 */
package com.IxneRel.VehicleDynamicResult;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CommonGetCellClsType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;

public class CPageQuerySummery {
	private static CPageQuerySummery instance;	

	public static CPageQuerySummery Instance(){
		if (instance==null){
			instance = new CPageQuerySummery();
		}
		return instance;
	}
	
	

	
	int QueryNum=0;	
	boolean IsQuery=false;
	
	/**
	 * Unlike the discovery handlers, cells are chosen by each row's Type key; the list-driven
	 * Query only counts and ends immediately.
	 */
	CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
		public Class<?> GetCellClsType(int i){
			return CommonGetCellClsType.GetCellClsType(Util.getString(CommonList.getJSONObject(i), "Type"));
		}

		@Override
		public void OnItemClickListener(int position, View v) {
		}

		@Override
		public void Query() {
			QueryNum++;
			
			
			
			QueryEnd();
		}
	};
	
	
	



	void OnDisplay(){
		Query();
	}
	
	//初始化页面显示信息
	void InitListBase(View view, int ListId){
		View ListView =  view.findViewById(ListId);
		ListBase.InitList(ListView);
	}
	
	//返回具体页面数据进行列表展现
	void QueryResult(JSONObject ret){
		JSONArray DataList = Util.getJSONArray(ret, "Summery");
		
		ListBase.notifyDataSetChanged(DataList);
	}
	

	
	void Query(){
		// A second call while a request is pending is dropped; both callbacks reset the flag.
		if (IsQuery==true)return;
		IsQuery=true;

		
		User LoginUserInfo = AppContext.getInstance().getLoginUser();
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);

		//设置基础参数
		params.put("uid", LoginUserInfo.getId());
		params.put("phone", "And");
		params.put("MANUFACTURER", Build.MANUFACTURER);
		params.put("BRAND", Build.BRAND);
		params.put("Version", 184 );
		params.put("CarType", LoginUserInfo.getCartype() );
		params.put("CarModel", LoginUserInfo.carmodel );
		
		//功能参数
		params.put("CMD", "QuerySummery");
		params.put("SummeryScope", 1);

		AsyncHttpClient client = new AsyncHttpClient();	
		client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		client.post("https://server.example/tsvr/VehicleDynamicResult", params, new AsyncHttpResponseHandler() {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        	// Reset before parsing, so a bad body does not block later queries.
	        	IsQuery=false;
            	// Catches any Exception, not only JSON errors, so a failed parse or a failure
            	// inside QueryResult is only logged.
            	try {
					JSONObject res = JSON.parseObject(new String(responseBody));
					QueryResult(res);
				} catch (Exception e) {
					Log.e("IxneRel", "QuerySummery parse failed", e);
				}
        	}
	        
	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	        	IsQuery=false;
	        	if (responseBody!=null) Log.v("IxneRel","onFailure Recv:" + new String(responseBody));
	        }
	    });
	}
}
