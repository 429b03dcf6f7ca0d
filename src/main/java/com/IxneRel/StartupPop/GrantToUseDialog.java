/*
 * Shows a full-screen paid-use offer whose texts and button actions come from the JSON Data given
 * to CreateNew. CreateNew stores Data and hands the instance to ActivityFullScreenCommon, which
 * supplies the activity to Init and the layout via GetLayoutId. Buttons run the system functions
 * described in Data, switch to the free-offer dialog, or close. Losing window focus sets IsPaused,
 * and regaining it runs DelayCheck. DelayCheck asks CPayManager whether "GrantToUseT" is granted;
 * if so, it closes the dialog and fires the startup popup's callback, otherwise it queries grant
 * info and checks again.
 */
package com.IxneRel.StartupPop;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.MediaPlayer.CVideoPlayerCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class GrantToUseDialog implements ActivityFullScreenCommonFunc {
	/**
	 * Held weakly so the finished activity can still be collected; every use here checks get() for
	 * null first.
	 */
	WeakReference<ActivityFullScreenCommon> that;
	CVideoPlayerCommon VideoPlayerCommon;

	/**
	 * Set only when focus is lost, so DelayCheck skips the focus gain that comes when the dialog
	 * first appears.
	 */
	boolean IsPaused = false;
	JSONObject Data;
	public static void CreateNew(JSONObject Data) {
		GrantToUseDialog activity = new GrantToUseDialog();
		activity.Data = Data;

		ActivityFullScreenCommon.CreateNew(activity);
	}

	@Override
	public void Init(final ActivityFullScreenCommon activity) {
		that = new WeakReference<ActivityFullScreenCommon>(activity);

		activity.findViewById(R.id.AwardTrans).setOnClickListener(new View.OnClickListener() {
	                  @Override
	                  public void onClick(View v) {
						  // Opens the free dialog with the same Data and finishes this one; that
						  // dialog's pay button does the reverse, so the two swap places.
						  GrantToUseFreeDialog.CreateNew(Data);
						  activity.finish();
					  }
		});
		
		activity.findViewById(R.id.BtnOK).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject param = Util.CheckNull(Data.getJSONObject("Func"));
						CSystemFunc.NewSystemFunc(param);
					}
				});

		activity.findViewById(R.id.VIPRebind).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject param = Util.CheckNull(Data.getJSONObject("VIPRebindFunc"));
						CSystemFunc.NewSystemFunc(param);
					}
				});
		
		String VideoURL = Util.getString(Data, "VideoUrl");
		
		activity.findViewById(R.id.toutiaoindex).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CFuncCommon.OpenBrower(v.getContext(), "http://www.toutiao.com/c/user/token/EXAMPLE_TOKEN/?tab=article");
					}
				});
		
		activity.findViewById(R.id.closeParent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (that.get() != null)
					that.get().finish();
			}
		});
		
		// The layout's own PriceInfo text stays unless Data supplies a non-empty one.
		String PriceInfo = Util.CheckNull(Data.getString("PriceInfo"));
		if (!PriceInfo.isEmpty()) {
			TextView View = (TextView)activity.findViewById(R.id.PriceInfo);
			if (View != null)
				View.setText(PriceInfo);
		}
	}


	@Override
	public int GetLayoutId() {
		return R.layout.ad_granttouse;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus)
			DelayCheck();
		else
			IsPaused = true;
	}
	
	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
	}
	
	/**
	 * Returns true whenever the grant is active, even if the activity is already gone and so
	 * neither finish nor the callback runs.
	 */
	boolean CheckIsGrantToUse() {
		if (CPayManager.Instance().IsGrantToUse("GrantToUseT")) {

			if (that.get() != null) {
				that.get().finish();

				CStartupPopup.Instance().DoGrantToUseTCallback();
			}

			return true;
		}
		
		return false;
	}
	
	void DelayCheck() {
		if (!IsPaused)
			return;
		
		IsPaused = false;
		
		Log.v("IxneRel", "GrantToUseDialog.DelayCheck");
		if (CheckIsGrantToUse() == true)
			return;
		
		// ConnectionStatus is ignored; the callback simply rechecks, so a failed query leaves the
		// dialog open until focus returns again.
		CPayManager.Instance().QueryOnlyGrantInfo(new ICallBackResult() {
			public void onCallback(int ConnectionStatus) {
				CheckIsGrantToUse();
			}
		});
	}

}
