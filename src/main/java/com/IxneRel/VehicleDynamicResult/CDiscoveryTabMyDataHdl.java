/*
 * Loads one detail report page of the my-data tab from the server and shows it as a list. Refresh
 * turns a page position into a report name via CMngGrowup, and Query posts a QueryDetail request
 * with user and device fields. The success callback parses the body and hands it to QueryResult,
 * which fills the list adapter. IsQuery is shared by Query and both callbacks, so only one request
 * runs at a time.
 */
package com.IxneRel.VehicleDynamicResult;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.IxneRel.Common.CViewPageMng;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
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

public class CDiscoveryTabMyDataHdl implements CViewPageMng.IViewPageMng{	

	
	int QueryNum=0;	
	boolean IsQuery=false;
	
	/**
	 * The list's own Query does no network work: it counts the call, calls RefreshDisp and ends
	 * the query at once. Cell classes come from each row's DataType string.
	 */
	CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
		public Class<?> GetCellClsType(int i){
			return CommonGetCellClsType.GetCellClsType(Util.getString(DetailDataList.getJSONObject(i), "DataType"));
		}

		@Override
		public void OnItemClickListener(int position, View v) {
		}

		@Override
		public void Query() {
			QueryNum++;
			RefreshDisp();
			QueryEnd();
		}
	};

	void RefreshDisp(){
	}
	

	private JSONArray DetailDataList;	
	void QueryResult(JSONObject ret){
		DetailDataList = Util.getJSONArray(ret, "DetailDataList");
		
		// When the first row is a 0_100 or Gap title cell, the whole array is stored inside that
		// row under DetailDataList, so that row also carries every row, itself included.
		if (DetailDataList.size() > 0 ){
			JSONObject NewItem = DetailDataList.getJSONObject(0);
			String CellType = Util.getString(NewItem, "DataType");
			if (CellType.contentEquals("Report_0_100_Title")){
				NewItem.put("DetailDataList", DetailDataList);
			}else if (CellType.contentEquals("Report_Gap_Title")){
				NewItem.put("DetailDataList", DetailDataList);
			}
		}
		
		ListBase.notifyDataSetChanged(DetailDataList);
	}
	
	private AsyncHttpClient HttpClient;
	void Query(String Name){
		if (Name.isEmpty())return;
		
		// A call made while a request is pending is dropped, not queued; both callbacks clear the
		// flag.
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
		params.put("CMD", "QueryDetail");
		params.put("Name", Name );
		
		HttpClient = new AsyncHttpClient();	
		HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		HttpClient.post("https://server.example/tsvr/VehicleDynamicResult", params, new AsyncHttpResponseHandler() {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        	// Cleared before parsing, so a malformed body still lets the next Query run.
	        	IsQuery=false;
	        	JSONObject res = null;
	        	try {
					res = JSON.parseObject(new String(responseBody));
					QueryResult(res);
				} catch (JSONException e) {
					Log.e("IxneRel", "QueryDetail parse failed", e);
				}
	        }
	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (responseBody!=null) Log.v("IxneRel","onFailure Recv:" + new String(responseBody));
				IsQuery=false;
	        }
	    });
	}
	
	
	@Override
	public void Init(View view) {
		ListBase.InitList(view);
	}

	@Override
	public void Refresh(int position) {
		// For example, position 1 gives Gap; a position outside 0 to 9 gives an empty name, which
		// Query ignores.
		Query(CMngGrowup.Instance().GetDetailReportName(position));
	}
}
