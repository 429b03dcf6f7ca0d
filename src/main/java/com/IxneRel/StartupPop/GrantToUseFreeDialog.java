/*
 * Shows a full-screen offer of free VIP in exchange for sharing a link to WeChat. CreateNew pulls
 * the FreeVIPRule text and the FreeVIPFunc object out of Data before the activity is created. Init
 * shows the rule and price text and wires two share buttons, a pay button that switches to
 * GrantToUseDialog with the same Data, and a close button. The lifecycle hooks do nothing.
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

public class GrantToUseFreeDialog implements ActivityFullScreenCommonFunc
{
	JSONObject Data;
	WeakReference<ActivityFullScreenCommon> MyActivity;
	String FreeVIPRule = "";
	JSONObject FreeVIPFunc;

	public static void CreateNew(JSONObject Data) {
		GrantToUseFreeDialog activity = new GrantToUseFreeDialog();
		activity.Data = Data;
		activity.FreeVIPRule = Util.getString(Data, "FreeVIPRule");
		activity.FreeVIPFunc = Util.getJSONObject(Data, "FreeVIPFunc");

		ActivityFullScreenCommon.CreateNew(activity);
	}

	/**
	 * Builds the share from FreeVIPFunc's Title, Content, URL and Logo fields, and returns without
	 * sharing if the activity has already been released.
	 */
	void Share(boolean IsTimeLine) {
		String Title       = Util.getString(FreeVIPFunc, "Title");
		String Content     = Util.getString(FreeVIPFunc, "Content");
		String URL         = Util.getString(FreeVIPFunc, "URL");
		String ScreenShot1 = Util.getString(FreeVIPFunc, "Logo");

		if (MyActivity.get() == null) return;
		// The anonymous subclass returns null for both the screenshot name and the map view, so
		// only the URL share is used.
		final CShareBase ShareBase = new CShareBase(MyActivity.get()) {
			@Override
			public String GetScreenShotName() { return null; }
			@Override
			protected MapView GetVisibleMapView() { return null; }
		};

		ShareBase.ShareWechatURL(URL, Title, Content, ScreenShot1, IsTimeLine);
	}

	@Override
	public void Init(final ActivityFullScreenCommon activity) {
		MyActivity = new WeakReference<>(activity);

		// helpMsg keeps its layout text unless Data supplied a non-empty FreeVIPRule.
		if (!FreeVIPRule.isEmpty())
			((TextView)activity.findViewById(R.id.helpMsg)).setText(FreeVIPRule);

		String PriceInfo = Util.CheckNull(Data.getString("PriceInfo"));
		if (!PriceInfo.isEmpty()) {
			TextView View = (TextView)activity.findViewById(R.id.PriceInfo);
			if (View != null)
				View.setText(PriceInfo);
		}

		// Both btnOK4 and btnShare call Share(true), so both send the same timeline share.
		activity.findViewById(R.id.btnOK4).setOnClickListener(
			new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 Share(true);
				 }
			 });


		activity.findViewById(R.id.btnShare).setOnClickListener(
			    new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Share(true);
				}
			});



		activity.findViewById(R.id.btnPay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the paid dialog with the same Data and finishes this one.
				GrantToUseDialog.CreateNew(Data);
				activity.finish();
			}
		});
		activity.findViewById(R.id.closeParent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyActivity.get().finish();
			}
		});
	}

	@Override
	public int GetLayoutId() {
		return R.layout.uqche_free_vip;
	}

	@Override public void onResume() {}

	@Override public void onPause() {}

	@Override public void onDestroy() {}

	@Override public void onWindowFocusChanged(boolean bool) {}
}
