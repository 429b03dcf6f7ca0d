/*
 * Shows a full-screen share card built from the ShareData that the fuel-bonus calculator singleton
 * stored on its last successful save, and lets the user capture and share it. Init fills the
 * images and texts from ShareData and wires the share button. That button asks for storage
 * permission, hides itself, waits 100 ms, then captures MainView and shares it. When the share
 * activity returns, the screen closes and the result code goes to the callback given to CreateNew.
 * AwardTrans separately posts an award-transfer command to the bonus server and shows the server's
 * errorMessage as a tip.
 */
package com.IxneRel.ESound.CarbonBonus;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.GlideApp;

public class CCarbonBonusShareDialog implements ActivityFullScreenCommonFunc {

	
	WeakReference<ActivityFullScreenCommon> MyActivity = null;
	
	public static void CreateNew(ICallBackResult callback) {
		CCarbonBonusShareDialog MyHandler = new CCarbonBonusShareDialog();
		// The callback is stored before the handler is handed to the activity, so it is in place
		// by the time any share result arrives.
		MyHandler.callback = callback; 
		ActivityFullScreenCommon.CreateNew(MyHandler);
	}
	ICallBackResult callback = null;
	
	@Override
	public void Init(final ActivityFullScreenCommon A) {
		MyActivity = new WeakReference<ActivityFullScreenCommon>(A);
		A.findViewById(R.id.btnOK3).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(final View v) {
				PermissionReqDialog.DoReqPermissionSTORAGE(A, "应用将申请【存储/相册】权限，以用于保存分享截图文件", new Runnable() {
					@Override
					public void run() {
						// The button is hidden first and the capture waits 100 ms, giving the
						// layout a chance to redraw without the button before MainView is
						// captured.
						v.setVisibility(View.INVISIBLE);
						new Handler().postDelayed(new Runnable(){
					        @Override
					        public void run() {
					    		View MainView = A.findViewById(R.id.MainView);
					    		// The handler ignores requestCode and finishes on any result; the
					    		// callback gets only resultCode, and with a null callback the
					    		// screen just closes.
					    		A.onActivityResult = new ActivityFullScreenCommon.IActivityResult( ) {
					    			@Override
					    			public void onCallback(int requestCode, int resultCode, Intent data) {
					    				A.finish();
					    				if( callback != null ) {
						    				callback.onCallback(resultCode);					    					
					    				}
					    			}
					    		};
					    		CFuncCommon.ShareView(A,MainView,false,9979);					        	
					        }
					    },100);
					}
				});
			}});
		
		// ShareData is whatever the last successful Save stored; each field below is applied only
		// when non-empty, so missing keys keep the layout's own image or text.
		JSONObject ShareData = CFuelBonusCalc.get().ShareData;
		
		ImageView image = (ImageView) A.findViewById(R.id.image);
		TextView missiondesc = (TextView) A.findViewById(R.id.missiondesc);
		TextView appdesc = (TextView) A.findViewById(R.id.appdesc);
		TextView btnOK2 = (TextView) A.findViewById(R.id.btnOK2);
		ImageView btnimg = (ImageView) A.findViewById(R.id.btnimg);
		View ViewBlack = A.findViewById(R.id.ViewBlack);
		String BGImg = Util.getString(ShareData, "BGImg");
		if( !BGImg.isEmpty() )
		{
			GlideApp.with(A)  
		     .load(BGImg)  
		     .into(image);
		}
		// ViewBlack is always hidden on this screen, whatever ShareData holds.
		ViewBlack.setVisibility(View.INVISIBLE);
		String missiondescVal = Util.getString(ShareData, "missiondesc");
		if( !missiondescVal.isEmpty() )
		{
			missiondesc.setText(missiondescVal);
		}
		String appdescVal = Util.getString(ShareData, "appdesc");
		if( !appdescVal.isEmpty() )
		{
			appdesc.setText(appdescVal);
		}
		String btnOK2Val = Util.getString(ShareData, "tips");
		if( !btnOK2Val.isEmpty() )
		{
			btnOK2.setText(btnOK2Val);
		}
		String img = Util.getString(ShareData, "img");
		if( !img.isEmpty() )
		{
			GlideApp.with(A)  
		     .load(img)  
		     .into(btnimg);
		}
	}
    /**
     * One handler shared by every AwardTrans call: a body that is not JSON shows the
     * network-failure tip, a null parse shows nothing, and otherwise the server's errorMessage is
     * shown whatever the status code.
     */
    static AsyncHttpResponseHandler HttpResponseHandlerAwardTrans = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			
			JSONObject jObj;
			try {
				jObj = JSONObject.parseObject(new String(responseBody));
			} catch (JSONException e) {
				CAutoApp.ShortTips("网络故障，请重试，或向客服反馈，谢谢！");
				return;
			}
			if( jObj == null ) return;
			
			CAutoApp.Tips(Util.getString(jObj, "errorMessage"));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			CAutoApp.ShortTips("网络故障，请重试，或向客服反馈，谢谢！");
		} 
	 };

	/**
	 * Posts the AwardTrans command with the user id and award id, using the same endpoint,
	 * platform tag and version as Save in CFuelBonusCalc; with setUseJsonStreamer the params go as
	 * a JSON body, and the reply is handled asynchronously above.
	 */
	static void AwardTrans(String AwardId) {
		RequestParams params = new RequestParams(); 
		params.setUseJsonStreamer(true); 
		params.put("uid", CFuncCommon.Uid); 
		params.put("CMD","AwardTrans");
		params.put("AwardId",AwardId);
		params.put("phone","And");
		params.put("Version", 206);
		
	    AsyncHttpClient client = new AsyncHttpClient();
	    client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
	    client.post("https://p.carbon-service.example/tsvr/CarbonBonus",params,HttpResponseHandlerAwardTrans);
	}

	/**
	 * The layout must hold every id Init looks up, because those views are used without null
	 * checks.
	 */
	@Override
	public int GetLayoutId() {
		return R.layout.ad_esound_qiuyamission;
	}


	@Override
	public void onPause() {		
	}
	@Override
	public void onResume() {
	}
	@Override
	public void onDestroy() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

}
