/*
 * Builds the report summary screen from an analysis returned by a server and shows it in views
 * found under a root view. Init must run first, because every later step reads the root view. Disp
 * checks the usage grant and the last valid storage record, then either redraws the stored result
 * or calls Query. Query posts the request, and its response handler passes the body through
 * HdlData into the static ResultData, which DispData writes into labelled TextViews. Tapping a
 * filled view calls QueryDesc, which fetches a description for that field and shows it in a
 * dialog.
 */
package com.IxneRel.FuncList;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.iosAlertDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;
import net.bravevel.app.ui.dialog.WaitDialog;

public class CFuncReportSummery   {
 	
	/**
	 * Query sets this and both callbacks of HttpResponseHandler clear it, so a second Query made
	 * while one is pending returns without sending.
	 */
	boolean IsQuerying = false;
	
	/**
	 * Static, so it is shared by every instance; DispData copies the response's TimeStamp here,
	 * Disp compares it with the storage timestamp, and -1 marks the cached result as stale.
	 */
	static long TimeStamp = -1;
	
	/**
	 * Static holder for the ResultData object of the last successful response; Disp reuses it to
	 * redraw without sending a request.
	 */
	static JSONObject ResultData;

	/**
	 * Must be called before Disp, Query or any click, since rootmain supplies the dialog context
	 * and every findViewById lookup.
	 */
	public void Init(View root)
	{
		rootmain = root;
	}

	String _CarModel = "";
	/**
	 * DispData attaches this to both the car model view and the title view, so tapping either
	 * opens the car model list, which reports the choice through SelectCarModel.
	 */
	View.OnClickListener CarModelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			QueryAnalyzerSummeryCarModelList.CreateNew("" , SelectCarModel);
		}
	};

	/**
	 * msg.obj is cast to String as the chosen model; TimeStamp goes to -1 first so Disp's cache
	 * check misses unless the storage timestamp is also -1, and the new model is queried.
	 */
	Handler SelectCarModel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TimeStamp = -1;
			_CarModel = (String)msg.obj;
			Disp(_CarModel);
		}
	};

	public void Disp(String CarModel)
	{
		if (!CPayManager.Instance().IsGrantToUse("GrantToUseR"))
			return;
		CStorageDetail store = CStorageManager.Instance().SeekLastValidStorageDetail();
		if (store == null)
			return;
		// A null model is sent as an empty string, so the request always carries the CarModel
		// field.
		if (CarModel == null )
			CarModel = "";
		// Example: the response set TimeStamp to 7 and the last valid storage still reports 7 with
		// ResultData present, so the views are redrawn from memory; any other timestamp falls
		// through to Query.
		if (store.GetTimeStamp() == TimeStamp )
		{
			if (ResultData != null)
			{
				DispData();
				return;
			}
		}
		Query(CarModel);
	}

	WaitDialog _waitDialog;

	/**
	 * Both paths dismiss the wait dialog that Query opened and clear IsQuerying; on failure only a
	 * retry tip is shown, and ResultData keeps its previous content.
	 */
	AsyncHttpResponseHandler HttpResponseHandler = new AsyncHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bodybyte) {
			_waitDialog.dismiss();
			IsQuerying = false;
			HdlData(bodybyte);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] bodybyte, Throwable error) {
			_waitDialog.dismiss();
			IsQuerying = false;
			CAutoApp.ShortTips("网络故障，请下拉重试，或向客服反馈，谢谢！");
		}
	};

	/**
	 * The request holds the user id, model, a platform tag, the number 145 under Version and the
	 * storage count, streamed as JSON, with a 20 second timeout; the wait dialog is created after
	 * the post call, and the callbacks dismiss it.
	 */
	public void Query(String CarModel)
	{
		if (IsQuerying)
			return;
		IsQuerying = true;
		// getLoginUser's result is dereferenced without a check, so a logged-in user is assumed.
		User loginUser = AppContext.getInstance().getLoginUser();

		com.loopj.android.http.RequestParams rp = new RequestParams();
		rp.setUseJsonStreamer(true);

		rp.put("uid", loginUser.getId());
		rp.put("CarModel", CarModel);
		rp.put("phone", "And");
		rp.put("Version", 145);
		rp.put("StorageCount", CStorageManager.Instance().GetStorageCount());

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20*1000);
		client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");

		client.post("http://p.carapp.example/tsvr/QueryAnalyzerSummery",rp,HttpResponseHandler);
		_waitDialog = new WaitDialog(rootmain.getContext());
		_waitDialog.setMessage("努力分析检测大数据，请稍候");
		_waitDialog.show();
	}

	/**
	 * Maps each response key to the TextView that shows it; because each key writes only its own
	 * view, the TreeMap's key order does not change the result.
	 */
	TreeMap<String , Integer> InitResultList()
	{
		TreeMap<String , Integer> rs = new TreeMap<String , Integer>();
		rs.put("Title",R.id.detection_title);
		rs.put("PhoneModel",R.id.phone);
		rs.put("CarType",R.id.CarType);
		rs.put("CarModel",R.id.carModel);
		rs.put("CarAge",R.id.CarAge);
		rs.put("综合NVH品质",R.id.r1002);
		rs.put("综合抖动值",R.id.r1005);
		rs.put("最近NVH品质",R.id.r1006);
		rs.put("最近抖动值",R.id.r1007);
		rs.put("变好变坏",R.id.r1003);
		rs.put("NVH建议",R.id.r1004);

		rs.put("车况隐患",R.id.r2001);
		rs.put("出现速度",R.id.r2002);

		rs.put("驾驶行为",R.id.r2005);
		rs.put("行驶建议",R.id.r2004);

		rs.put("发动机总成",R.id.r3000);
		rs.put("缺缸",R.id.r3031);

		rs.put("发动机悬置/机脚",R.id.r3001);
		rs.put("火花塞/点火线圈",R.id.r3002);
		rs.put("积炭",R.id.r3003);
		rs.put("燃油系统",R.id.r3004);

		rs.put("缸压",R.id.r3014);
		rs.put("行驶系统",R.id.r3030);
		rs.put("行驶共振",R.id.r3033);
		rs.put("轮胎",R.id.r3006);
		rs.put("轮毂轴承",R.id.r3007);
		rs.put("变速箱/半轴/球笼",R.id.r3037);
		rs.put("离合",R.id.r3005);
		rs.put("变速箱油",R.id.r3013);
		rs.put("方向盘柱管/方向机",R.id.r3008);
		rs.put("机舱/副车架变形",R.id.r3009);
		rs.put("引擎盖支柱",R.id.r3010);
		rs.put("发动机金属护板",R.id.r3011);
		rs.put("发动机与机舱干涉",R.id.r3012);
		rs.put("电池/电路",R.id.r3015);
		rs.put("空调",R.id.r3016);
		rs.put("保养建议",R.id.r3017);

		rs.put("新车车况",R.id.r4001);
		rs.put("新车NVH品质",R.id.r4002);
		rs.put("新车NVH指标值",R.id.r4005);
		rs.put("新车购车建议",R.id.r4003);
		rs.put("新车购车建议解释",R.id.r4004);

		rs.put("二手车车况",R.id.r5001);
		rs.put("二手车NVH品质",R.id.r5002);
		rs.put("二手车NVH指标值",R.id.r5003);
		rs.put("二手车行驶隐患",R.id.r5004);
		rs.put("二手车购车建议",R.id.r5005);
		rs.put("二手车购车建议解释",R.id.r5006);

		return rs;
	}
	
	void DispData()
	{
		if (ResultData == null)
			return;
		TreeMap<String , Integer> rs = InitResultList();
		Iterator<Map.Entry<String , Integer>> it = rs.entrySet().iterator();
        while (it.hasNext()) {
	      Map.Entry<String , Integer> entry = it.next();
	      
	      TextView tv =  (TextView)rootmain.findViewById(entry.getValue());
	      // Ids absent from the current layout give null and are skipped, so one map serves
	      // layouts that show only some fields.
	      if (tv == null)
	    	  continue;
	      
	      String Value = Util.CheckNull(ResultData.getString(entry.getKey()));
	      Log.v( "CFuncReportSummery" ,   String.format("%s->%s[%d]", entry.getKey(),Value,tv.getId()) );
	      // A value that is null or the text "null" leaves the view's earlier text, tag and
	      // listener in place.
	      if (Value == null  || Value.contentEquals("null") )
	    	  continue;
	      tv.setText(Value);
	      // The key goes into the tag so that OnClickListenerDesc can send it as Name with the
	      // shown text as Value.
	      tv.setTag(entry.getKey());
	      tv.setOnClickListener(this.OnClickListenerDesc);
        }
        
      rootmain.findViewById(R.id.carModel).setOnClickListener(CarModelListener);
      rootmain.findViewById(R.id.detection_title).setOnClickListener(CarModelListener);

        // Storing the response's timestamp is what lets the next Disp hit the cache.
        TimeStamp = Util.CheckNull(ResultData.getLong("TimeStamp"));
        
        // The ad view is hidden and its listener removed on every redraw, so an earlier result's
        // ad does not stay; it is shown again only when the new Ad object has a non-empty Title,
        // and a tap passes its Func object on.
        TextView Ad = (TextView)rootmain.findViewById(R.id.Ad);
        Ad.setVisibility(View.GONE);
        Ad.setOnClickListener(null);
        
        final JSONObject adobj = ResultData.getJSONObject("Ad");
        if (adobj != null)
        {
        	String title = Util.CheckNull(adobj.getString("Title") );
        	if (!title.isEmpty())
        	{
        		Ad.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CSystemFunc.NewSystemFunc(adobj.getJSONObject("Func"));
					}
				});
        		
        		Ad.setText(title);
        		Ad.setVisibility(View.VISIBLE);
        	}
        }
	}

	/**
	 * The body is decoded with the platform default charset; a non-zero errorCode shows
	 * errorMessage and keeps the old ResultData, while success replaces it and redraws.
	 */
	void HdlData(byte[] bodybyte)
	{
		if (bodybyte == null )
			return;
		String s = new String(bodybyte);
		JSONObject jo = JSONObject.parseObject(s);
		if (jo == null )
			return;
		int errorCode = Util.CheckNull(jo.getIntValue("errorCode"));
		if (errorCode != 0)
		{
			AppContext.showToastShort(Util.CheckNull(jo.getString("errorMessage") ));
			return;
		}
		
		ResultData = jo.getJSONObject("ResultData");
		DispData();
	}
	
	/**
	 * Sends the same fields as Query but with Name and Value instead of CarModel; it sets no
	 * timeout, opens no wait dialog and does not use IsQuerying.
	 */
	public void QueryDesc(String Name,String Value) {
		User loginUser = AppContext.getInstance().getLoginUser();

		com.loopj.android.http.RequestParams rp = new RequestParams();
		rp.setUseJsonStreamer(true);
		
		rp.put("uid", loginUser.getId());
		rp.put("Name", Name);
		rp.put("Value", Value);
		rp.put("phone", "And");
		rp.put("Version", 145);
		rp.put("StorageCount", CStorageManager.Instance().GetStorageCount());

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-type","application/x-www-form-urlencoded; charset=UTF-8");
		client.post("http://p.carapp.example/tsvr/QueryAnalyzerSummeryDesc", rp, HttpResponseHandlerDesc);
	}
	
	View.OnClickListener OnClickListenerDesc = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!(v instanceof TextView ))
				return;
			TextView tv = (TextView)v;
			String Name = (String)tv.getTag();
			String Value = (String)tv.getText();
			QueryDesc(Name,Value);
		}
	};
	
	
	/**
	 * Failures, a non-zero errorCode or an empty Desc produce no message; only a non-empty Desc
	 * opens a cancelable dialog over rootmain's context.
	 */
	AsyncHttpResponseHandler HttpResponseHandlerDesc = new AsyncHttpResponseHandler()
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bodybyte) {
			if (bodybyte == null )
				return;
			JSONObject jo = JSONObject.parseObject(new String(bodybyte));
			if (jo == null )
				return;
			int errorCode = Util.CheckNull(jo.getIntValue("errorCode"));
			if (errorCode != 0)
			{
				return;
			}
			String Desc = Util.CheckNull(jo.getString("Desc"));
			if (Desc.isEmpty())
				return;
			
			iosAlertDialog dlg = new iosAlertDialog(rootmain.getContext()).builder();
			dlg.setMsg(Desc).setCancelable(true).show();
		}
		
		@Override
		public void onFailure(	int statusCode, Header[] headers, byte[] bodybyte, Throwable error) {
		}
	};
	
	View rootmain;
}
