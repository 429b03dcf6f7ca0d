/*
 * Shows a full-screen popup with a rule text, two share buttons and a close button. CreateNew
 * copies the rule string and the share settings object out of the incoming JSON. It then hands the
 * instance to ActivityFullScreenCommon, which gets the layout from GetLayoutId and the activity
 * through Init. Init keeps the activity weakly and wires the buttons. Each share button calls
 * Share with a different moment flag, and Share reads title, content, URL and logo from the stored
 * settings object.
 */
package com.IxneRel.StartupPop;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CShareBase;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.MapView;

import java.lang.ref.WeakReference;

public class UQDrvFreeVIPDialog implements ActivityFullScreenCommonFunc {
	/**
	 * Weak, so this object does not keep the activity alive; Share checks for a cleared reference
	 * before using it.
	 */
	WeakReference<ActivityFullScreenCommon> MyActivity;
	String FreeVIPRule="";
	
	public static void CreateNew(JSONObject _param){
		UQDrvFreeVIPDialog param = new UQDrvFreeVIPDialog();
		param.FreeVIPRule = Util.getString(_param, "FreeVIPRule");
		param.FreeVIPFunc = Util.getJSONObject(_param, "FreeVIPFunc");
		ActivityFullScreenCommon.CreateNew(param);
	}
	
	JSONObject FreeVIPFunc;
	void Share(boolean isWechatMoment){
		String title = Util.getString(FreeVIPFunc, "Title");
		String content = Util.getString(FreeVIPFunc, "Content");
		String url = Util.getString(FreeVIPFunc, "URL");
		String Logo = Util.getString(FreeVIPFunc, "Logo");
		
		if (MyActivity.get()==null) return;
		// The share helper here has no map view and no screenshot name, because both overrides
		// return null; only the URL share call is made.
		CShareBase share = new CShareBase(MyActivity.get()) {
			@Override
			protected MapView GetVisibleMapView() {
				return null;
			}
			@Override
			public String GetScreenShotName() {
				return null;
			}
		};
		share.ShareWechatURL(url,  title,  content,  Logo,  isWechatMoment);		
	}
	
	@Override
	public void Init(final ActivityFullScreenCommon activity) {
		MyActivity = new WeakReference<ActivityFullScreenCommon>(activity);
		
		// An empty rule leaves helpMsg showing whatever text the layout already holds.
		if(!FreeVIPRule.isEmpty()){
			TextView helpText = (TextView)activity.findViewById(R.id.helpMsg);
			helpText.setText(FreeVIPRule);
		}
				
		activity.findViewById(R.id.btnOK2).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Share(false);
			}
	    }); //分享朋友
		activity.findViewById(R.id.btnOK4).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Share(true);
			}
	    }); //分享朋友圈
		activity.findViewById(R.id.closeParent).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				MyActivity.get().finish();		
			}
	    }); //关闭	
	}

	@Override
	public int GetLayoutId() {
		return R.layout.uqche_free_vip;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onDestroy() {
		
	}	
}
