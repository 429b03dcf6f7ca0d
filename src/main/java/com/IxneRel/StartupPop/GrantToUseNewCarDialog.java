package com.IxneRel.StartupPop;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

/** The new-car licence offer: the used-car dialog's flow on the key GrantToUseNewCar. */
public class GrantToUseNewCarDialog extends GrantToUseCar2Dialog {

	public static void CreateNew(JSONObject jData) {
		GrantToUseNewCarDialog dialog = new GrantToUseNewCarDialog();
		dialog.Data = jData;
		ActivityFullScreenCommon.CreateNew(dialog);
	}

	public static void CheckCreateNew(final ICallBackResult CallBack) {
		CheckCreateNew("GrantToUseNewCar", CallBack);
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
