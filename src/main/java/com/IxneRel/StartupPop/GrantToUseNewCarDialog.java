package com.IxneRel.StartupPop;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

/** The new-car licence offer: the used-car dialog's flow on the key GrantToUseNewCar. */
public class GrantToUseNewCarDialog extends GrantToUseCar2Dialog {
	public static Runnable OnGrantOK;

	public static void CreateNew(JSONObject jData) {
		GrantToUseNewCarDialog dialog = new GrantToUseNewCarDialog();
		dialog.Data = jData;
		ActivityFullScreenCommon.CreateNew(dialog);
	}

	/** Granted (or VIP): CallBack at once; else the server's offer, and CallBack once it grants. */
	public static void CheckCreateNew(final ICallBackResult CallBack) {
		if (CPayManager.Instance().IsAnyVIP("GrantToUseNewCar")) { CallBack.onCallback(0); return; }
		OnGrantOK = () -> CallBack.onCallback(0);
		CStartupPopup.Instance().DispOptionStartUP("GrantToUseNewCar");
	}

	@Override
	public int GetLayoutId() { return R.layout.ad_granttouse_newcar; }

	@Override
	boolean CheckIsGrantToUse() {
		if (!CPayManager.Instance().IsGrantToUse("GrantToUseNewCar")) return false;
		if (that.get() != null) {
			that.get().finish();
			if (OnGrantOK != null) OnGrantOK.run();
		}
		return true;
	}
}
