/*
 * Loads a discovery message list into the inherited list view. Construction locates the views,
 * hooks pull-to-refresh to Query and runs a first query. Query posts the user id, storage count,
 * current item count and a date number as JSON. The IsQuerying flag lets only one request run at a
 * time. Success and failure both go through HdlData, which clears the flag, stops the refresh
 * spinner and refreshes the adapter.
 */
package com.IxneRel.Main;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.RaldaTo.CStorageManager;
import com.IxneRel.ListCommon.CTestDataListBase;
import com.IxneRel.R;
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

public class CFuncDiscovery extends CTestDataListBase{

	/**
	 * Set in Query and cleared only in HdlData, so refreshes made while a request is pending are
	 * ignored.
	 */
	boolean IsQuerying = false;
	AsyncHttpResponseHandler newHdl = new AsyncHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			HdlData(responseBody);
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			HdlData(null);
		}
	};
	
	public CFuncDiscovery(View root) {
		// root is rebound to the func_discovery child, so the lookups below search only inside it.
		root = root.findViewById(R.id.func_discovery);
		vListBase = (ListView) root.findViewById(R.id.listview_refresh);
		
		swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.layout_refresh);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						Query();
					}
				});
		
		Init();
	}
	
	public void Init(){
		InitList();
		
		//查询数据
		Query();
	}
	
	@Override
	public void Query() {
		if (IsQuerying) {
			return;
		}
		IsQuerying = true;

		// A logged-in user is required, because its id is read right away.
		User user = AppContext.getInstance().getLoginUser();
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("uid", user.getId());
		params.put("phone", "And");
		params.put("StorageCount",
				CStorageManager.Instance().GetStorageCount());
		params.put("Version", 184);
		// PageNo is sent as the number of messages currently held, for example 0 on the first
		// query.
		params.put("PageNo", MsgList.size());
		params.put("DateNum", CTodayString.Instance().GetDateNum());

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(60000);
		httpClient.post("https://api.example/tsvr/getDiscovery", params, newHdl);
	}
	
	void HdlData(byte[] _bytes) {
		swipeRefreshLayout.setRefreshing(false);
		IsQuerying = false;
		// A negative result (no body, unparsable JSON or a null object) empties the list, so the
		// view shows nothing rather than keeping the previous data.
		if (HdlDataImpl(_bytes) < 0) {
			MsgList = new JSONArray();
		}

		Adapter.notifyDataSetChanged();
	}

	int HdlDataImpl(byte[] _bytes) {
		if (_bytes == null) {
			return -1;
		}

		JSONObject jobject;
		try {
			jobject = JSON.parseObject(new String(_bytes));
		} catch (JSONException e) {
			return -1;
		}
		if (jobject == null) {
			return -1;
		}else{
			// A reply without the "MsgList" key yields null, which is replaced by an empty array.
			// After a successful parse, MsgList is therefore non-null.
			MsgList = jobject.getJSONArray("MsgList");
			if(MsgList == null){
				MsgList = new JSONArray();
			}
		}

		
		return 0;
	}
}
