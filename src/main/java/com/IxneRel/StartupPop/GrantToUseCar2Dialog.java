/*
 * Full-screen offer shown for the GrantToUseCar2 grant, with buttons that run actions described in
 * the reply. Losing focus marks the screen paused. The next focus gain rechecks the grant, first
 * from stored info and then after CPayManager refreshes it. Once granted, it closes the screen and
 * runs OnGrantOK. CheckCreateNew is the caller's entry point: VIP users get their callback at
 * once, while others get OnGrantOK set and a startup request sent in that mode.
 */
package com.IxneRel.StartupPop;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class GrantToUseCar2Dialog implements ActivityFullScreenCommonFunc {

	/**
	 * Set when focus is lost, for example while a screen opened by BtnOK is on top. DelayCheck
	 * rechecks only when this is set, so the first focus gain after opening does nothing.
	 */
	boolean IsPaused = false;
	public static void CreateNew(JSONObject jData) {
		GrantToUseCar2Dialog dialog = new GrantToUseCar2Dialog();
		// Each call opens a new screen; unlike ESoundPayDialog, no single instance is kept.
		dialog.Data = jData;
		ActivityFullScreenCommon.CreateNew(dialog);
	}

	JSONObject Data;
	WeakReference<ActivityFullScreenCommon> that;
	@Override
	public void Init( ActivityFullScreenCommon me ) {
		that = new WeakReference<ActivityFullScreenCommon>(me);
		me.findViewById(R.id.BtnOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("Func")));
			}
		});
		me.findViewById(R.id.VIPRebind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("VIPRebindFunc")));
			}
		});
		me.findViewById(R.id.closeParent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( that.get() != null ) that.get().finish();
			}
		});
		String sPriceInfo = Util.CheckNull(Data.getString("PriceInfo"));
		if( !sPriceInfo.isEmpty() ) {
			TextView tvPriceInfo = ((TextView)me.findViewById(R.id.PriceInfo));
			if( tvPriceInfo != null ) {
				tvPriceInfo.setText(sPriceInfo);
			}
		}
		String sHelpInfo = Util.CheckNull(Data.getString("HelpInfo"));
		if( !sHelpInfo.isEmpty() ) {
			TextView tvHelpInfo = ((TextView)me.findViewById(R.id.HelpInfo));
			if( tvHelpInfo != null ) {
				tvHelpInfo.setText(sHelpInfo);
			}
		}
	}
	public void onResume() {}
	public void onPause() {}
	public void onDestroy() {}
	public void onWindowFocusChanged( boolean hasFocus ) {
		if( hasFocus ) {
			DelayCheck();
		}
		else {
			IsPaused = true;
		}
	}
	public int GetLayoutId() { return R.layout.ad_granttouse_car2; }

	/**
	 * Returns true whenever the grant is held. The screen is finished and OnGrantOK runs only if
	 * the screen is still alive.
	 */
	boolean CheckIsGrantToUse() {
		if (CPayManager.Instance().IsGrantToUse("GrantToUseCar2")) {
			if (that.get() != null) {
				that.get().finish();
				if (OnGrantOK != null) {
					OnGrantOK.run();
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Static and shared by all instances, so each CheckCreateNew replaces it and only the latest
	 * caller's callback runs.
	 */
	public static Runnable OnGrantOK;
	public static void CheckCreateNew(final ICallBackResult CallBack) {
		CheckCreateNew("GrantToUseCar2", CallBack);
	}
	/** Granted (or VIP) for Key: CallBack at once; else the server's offer, and CallBack once it grants. */
	static void CheckCreateNew(String Key, final ICallBackResult CallBack) {
		if (CPayManager.Instance().IsAnyVIP(Key)) {
			CallBack.onCallback(0);
			return;
		}
		OnGrantOK = new Runnable() {
			@Override
			public void run() {
				CallBack.onCallback(0);
			}
		};
		// The key goes out as the Mode with no error message. A failure is silent, and the request
		// is dropped while another startup request is pending.
		CStartupPopup.Instance().DispOptionStartUP(Key);
	}
	// 从其他界面返回后重新检查授权
	void DelayCheck() {
		if( !IsPaused ) return;
		IsPaused = false;
		Log.v("IxneRel","GrantToUseDialog.DelayCheck");
		// Stored grant info is tried first. Otherwise the check runs again after the refresh,
		// whatever result code it returns.
		if( CheckIsGrantToUse() ) return;
		CPayManager.Instance().QueryOnlyGrantInfo(new ICallBackResult() {
			public void onCallback(int nCode) {
				CheckIsGrantToUse();
			}
		});
	}

}
