/*
 * Shows or updates the ESound payment screen described by a server reply. CreateNew keeps a single
 * instance in the static dialog field. When the reply says Enable, it closes any open screen,
 * shows the PayInfo tip and forwards ESId and MoreInfo to CESoundFunc. Otherwise it opens the
 * screen once, and later replies only replace Data. Refresh requests a new ESoundPay reply from
 * CStartupPopup, which comes back here through HdlStartupPopupData.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.ESound.CESoundFunc;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class ESoundPayDialog implements ActivityFullScreenCommonFunc {

	/**
	 * Current instance; onDestroy clears it, so the next reply without Enable opens a fresh
	 * screen.
	 */
	static ESoundPayDialog dialog;
	public static void CreateNew( Activity parentAct, JSONObject jData ) {
		String sPayInfo = Util.getString(jData, "PayInfo");
		if( Util.getBoolean(jData, "Enable") ) {
			if( dialog != null && dialog.that != null ) {
				if( dialog.that.get() != null ) {
					dialog.that.get().finish();
				}
			}
			if( sPayInfo!=null && !sPayInfo.contentEquals("") ) {
				CAutoApp.Tips(sPayInfo);
			}
			{
				String sESId = Util.getString(jData, "ESId");
				JSONObject jMoreInfo = Util.getJSONObject(jData, "MoreInfo");
				// CESoundFunc.that must hold a live instance when an enabled reply arrives.
				CESoundFunc.that.get().UpdatePayInfo(sESId, jMoreInfo);
			}

			return;
		}
		if( dialog == null ) {
			dialog = new ESoundPayDialog();
			dialog.Data = jData;
			ActivityFullScreenCommon.CreateNew(dialog);
		}
		else {
			// While the screen exists, a new reply only swaps Data. The price text set in Init is
			// not redrawn, but the click handlers read Data when clicked, so they act on the new
			// reply.
			dialog.Data = jData;
			if( sPayInfo!=null && !sPayInfo.contentEquals("") ) {
				CAutoApp.Tips(sPayInfo);
			}
		}
	}

	JSONObject Data;
	WeakReference<ActivityFullScreenCommon> that;
	@Override
	public void Init( ActivityFullScreenCommon me ) {
		// Held weakly so the dialog object does not keep a finished activity alive; every use
		// checks get() first.
		that = new WeakReference<ActivityFullScreenCommon>(me);
		me.findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Refresh();// 刷新
			}
		});
		me.findViewById(R.id.BtnOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CSystemFunc.NewSystemFunc(Util.CheckNull(Data.getJSONObject("PayFunc")));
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
		me.findViewById(R.id.joinWXG2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject jJoinWXG = Util.getJSONObject(Data, "JoinWXG");
				CSystemFunc.NewSystemFunc(jJoinWXG);
			}
		});
	}
	public void onResume() {}
	public void onPause() {}
	public void onDestroy() {
		dialog = null;
	}
	public void onWindowFocusChanged( boolean hasFocus ) {}
	public int GetLayoutId() { return R.layout.ad_esoundpay; }

	void Refresh()// 刷新
	{
		String sESId = Util.getString(Data, "ESId");
		// Passing "" rather than null as ErrMsg means a network failure shows the error dialog
		// with an empty message. The call is dropped if another startup request is still pending.
		CStartupPopup.Instance().DispOptionStartUP("ESoundPay","",sESId);
	}
}
