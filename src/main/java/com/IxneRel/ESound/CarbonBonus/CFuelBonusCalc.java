/*
 * Accumulates per-trip driving statistics in one shared instance and posts them to the bonus
 * server. Message handlers feed it: HdlMsg counts bonus and consume events by index, and
 * ReportSummery turns cumulative GPS totals into increments. Save sends every serialized field
 * with the Commit command. On success the counters are cleared, and the reply's ShareData and
 * message strings are kept for the share dialog. The OnSaveResult callback gets the reply, or null
 * on failure, an unparseable body or a skipped save.
 */
package com.IxneRel.ESound.CarbonBonus;

import android.os.Message;
import android.util.Log;

import com.AndKernel.CGPSDataSummery;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Iterator;
import java.util.Set;

public class CFuelBonusCalc extends CFuelBonusData {
	
	/**
	 * Factor per counted event; it hides the superclass's P of the same value, and SetBonusData
	 * uses this one.
	 */
	public static double P = 0.003;

	private static class SingletonHolder {
		private static CFuelBonusCalc instance = new CFuelBonusCalc();
	}

	public static  CFuelBonusCalc get() {
		return SingletonHolder.instance;
	}
	 private static final long serialVersionUID = 1L;
	
	/**
	 * These strings start empty and change only on a parsed reply; a non-empty CarbonBonusMsg is
	 * what enables the skip check in Save.
	 */
	public String CarbonBonusMsg = "";
	public String CarbonBonusFeeMsg = "";
	public String CarbonBonusFeeTitle = "";
	public String VIPAvfailable = "";
	
	public static interface OnSaveResult {
		public void SaveResult(JSONObject jObj);
	}
	/**
	 * Only the listener of the latest Save is kept, so a reply to an earlier Save is reported to
	 * the newer listener.
	 */
	private OnSaveResult onSaveResult = null;

	AsyncHttpResponseHandler HttpResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The server has the trip now, so its counters start again from zero.
			CFuelBonusCalc.this.Clear();
			JSONObject jObj = null;
			try {
				// A body that does not parse leaves jObj null, and the callback then gets null.
				jObj = JSON.parseObject(new String(responseBody));
			} catch( JSONException e ) {
				
			}

			if( jObj == null ) {
				if( onSaveResult != null ) onSaveResult.SaveResult(null);
				return;
			}

			// Replaced on each parsed reply and read later by CCarbonBonusShareDialog.
			ShareData = Util.getJSONObject(jObj, "ShareData");	

			CarbonBonusMsg = Util.getString(jObj, "CarbonBonusMsg");
			CarbonBonusFeeMsg = Util.getString(jObj, "CarbonBonusFeeMsg");
			CarbonBonusFeeTitle = Util.getString(jObj, "CarbonBonusFeeTitle");
			VIPAvfailable = Util.getString(jObj, "VIPAvfailable");
			
			if( onSaveResult != null ) {
				onSaveResult.SaveResult(jObj);
			}
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if( onSaveResult != null ) {
				onSaveResult.SaveResult(null);
			}
		} 
	 };
	
	public JSONObject ShareData;
	
	/**
	 * Skips the post and reports null when a message is already known, the bonus sum is below
	 * minFee and DrivingTime is under 240. For example, with minFee 10, a sum of 4 and DrivingTime
	 * 100, nothing is sent. The sum leaves out BonusData6.
	 */
	public void Save(String ESId,int minFee,OnSaveResult onSaveResult) {
		this.onSaveResult = onSaveResult;
		int total = BonusData0+BonusData1+BonusData2+BonusData3+BonusData4+BonusData5;
		if( !CarbonBonusMsg.isEmpty() && total < minFee && DrivingTime < 240) {
			if( onSaveResult != null )onSaveResult.SaveResult(null);
			return;
		}
		RequestParams params = new RequestParams(); 
		params.setUseJsonStreamer(true); 
		params.put("uid", CFuncCommon.Uid); 
		params.put("CMD","Commit");
		params.put("phone","And");
		params.put("ESId",ESId);

		params.put("Version", 206);
		
		// Every property fastjson serializes from this object, counters and message strings
		// included, is added as a string parameter beside the fixed ones.
		JSONObject jObj = (JSONObject) JSON.toJSON(this);
		Set<String> keys = jObj.keySet();
		Iterator<String> it = keys.iterator();
		while(it.hasNext()){
			String key = it.next(); 
			params.put(key, Util.getString(jObj, key));
		}
		
		// The counters are kept until the server answers, so a failed post sends them again next time.
	    AsyncHttpClient client = new AsyncHttpClient();
	    client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
	    client.post("https://p.carbon-service.example/tsvr/CarbonBonus",params,HttpResponseHandler);
	}
	/**
	 * An out-of-range index changes no counter but still recomputes CarbonBonus. That value is the
	 * truncated sum of counters 0 to 5 times P times 2250, so 10 events give 10*0.003*2250 = 67.5,
	 * stored as 67. Index 6 is counted but adds nothing.
	 */
	void SetBonusData(int BonusTipsIdx) {
		switch( BonusTipsIdx)
		{
		case 0: ++BonusData0; break;
		case 1: ++BonusData1; break;
		case 2: ++BonusData2; break;
		case 3: ++BonusData3; break;
		case 4: ++BonusData4; break;
		case 5: ++BonusData5; break;
		case 6: ++BonusData6; break;
		}
		CarbonBonus = (int) ((BonusData0+BonusData1+BonusData2+BonusData3+BonusData4+BonusData5)*P*2250); 
	}	

	void SetConsumeData(int BonusTipsIdx) {
		switch( BonusTipsIdx)
		{
		case 0: 
			++ConsumeData0;
			Log.v("IxneRel", "CFuelBonusCalc++ConsumeData0");
			break;
		case 1: ++ConsumeData1; break;
		case 2: ++ConsumeData2; break;
		case 3: ++ConsumeData3; break;
		case 4: ++ConsumeData4; break;
		case 5: ++ConsumeData5; break;
		case 6: ++ConsumeData6; break;
		}
	}
	
	public void ReportSummery(Message msg) {
		switch(msg.what )
		{
		default:
			return;
		case 24: 		{ // GPS data summary
			CGPSDataSummery GD = ( CGPSDataSummery )msg.obj;
			// The summary carries running totals, so each field adds only the change since the
			// previous summary and then remembers the new total; MaxGPSSpeed keeps the highest
			// value seen.
			Distince += GD.DrivingMetre-LastDrivingMetre;
			LastDrivingMetre = GD.DrivingMetre;
			MaxGPSSpeed = Math.max(MaxGPSSpeed,GD.MaxGPSSpeed);
			DrivingTime += GD.DrivingTime - LastDrivingTime;
			LastDrivingTime = GD.DrivingTime;
			TimeUsed += GD.RunningTime - LastRunningTime;
			LastRunningTime = GD.RunningTime;
			break;
		}
		}
	}
	/**
	 * Clear leaves these alone, so after a save the next summary adds only what happened since,
	 * not the whole total again.
	 */
	long LastDrivingMetre = 0;
	long LastDrivingTime = 0;
	long LastRunningTime = 0;
	public void HdlMsg(Message msg) {
		switch(msg.what )
		{
		default: 
			return;
		case 8: // bonus data; negative arg1 encodes a consume index
		{
			// An arg1 of -1 maps to consume index 0, and -7 maps to index 6.
			if ( msg.arg1 >= 0 )SetBonusData(msg.arg1);
			else SetConsumeData(-msg.arg1-1);
		}
		break;
		}
	}
	
	
}
