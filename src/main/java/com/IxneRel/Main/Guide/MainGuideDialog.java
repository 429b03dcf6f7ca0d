/*
 * A full-screen guide offered on start, shown at most four times: InitShow counts displays in
 * Preferences. Init binds three views per option (B, T and TT) to one listener each. Each listener
 * starts a different follow-up (the NVH guide, screen 2, the engine sound selection, or a new-car
 * or second-car guide sequence), records a choice id through NotifyMainFuncChoose and finishes the
 * activity. Choosing "nocar" or closing without any choice saves MainGuide as 0.
 */
package com.IxneRel.Main.Guide;

import android.view.View;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CommonGuideDialog;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;

public class MainGuideDialog implements ActivityFullScreenCommonFunc{
	/**
	 * -1 means no option was picked yet. onDestroy relies on this to report the no-choice case.
	 */
	private int mFuncChoose = -1;


	public static void CreateNew(){
		ActivityFullScreenCommon.CreateNew(new MainGuideDialog());		
	}

	public static boolean InitShow(){
		int ShowTimes = Preferences.getInt("MainGuideShowTimes",0);
		// Stored counts 0 to 3 show the guide. A stored 3 is saved as 4 and shown, and the next
		// call sees 4 and returns false.
		if(ShowTimes > 3){
			return false;
		}
		
		// The count is saved before the guide opens, so each call that shows it counts once.
		Preferences.saveInt("MainGuideShowTimes",ShowTimes+1);
		CreateNew();
		return true;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}
	

	@Override
	public void Init(final ActivityFullScreenCommon activity){
		View.OnClickListener GuideNVHListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NVHGuideDialog.CreateNew(activity);
				NotifyMainFuncChoose(1);
								
				activity.finish();
			}
		};
		
		View.OnClickListener SnapListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.Instance().snapToScreen(2);
				// Both this option and the engine sound option report id 2.
				NotifyMainFuncChoose(2);
				
				activity.finish();
			}
		};
		View.OnClickListener EngineSoundListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.Instance().SelectVersionEngineSound(2);
				NotifyMainFuncChoose(2);				

				activity.finish();
			}
		};
		
		View.OnClickListener NewCarListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 CommonGuideDialog.CreateNew(new int[]{
						 R.layout.ad_guide_newcar00,
						 R.layout.ad_guide_newcar01,
						 R.layout.ad_guide_newcar02,
						 R.layout.ad_guide_newcar03,
						 R.layout.ad_guide_newcar04,
						 R.layout.ad_guide_newcar05,
						 R.layout.ad_guide_newcar06});
				 // The new-car option runs a seven-page guide sequence and reports id 4.
				 NotifyMainFuncChoose(4);								             
				 
				activity.finish();
			}
		};
		
		View.OnClickListener SecondCarListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 CommonGuideDialog.CreateNew(new int[]{
						 R.layout.ad_guide_secondcar00,
						 R.layout.ad_guide_secondcar02,
						 R.layout.ad_guide_secondcar03,
						 R.layout.ad_guide_newcar06});
				 NotifyMainFuncChoose(5);				             
				 
				activity.finish();
			}
		};
		
		View.OnClickListener NoCarListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Preferences.saveInt("MainGuide",0);
				NotifyMainFuncChoose(6);
				// Storing 10 pushes the count above 3, so later InitShow calls return false.
				Preferences.saveInt("MainGuideShowTimes",10);
				activity.finish();
			}
		};
		
		// The status bar is set to white before the buttons are wired.
		CFuncCommon.InitTransStatusBar(activity,"#FFFFFF",true);

		activity.findViewById(R.id.B1).setOnClickListener(GuideNVHListener);
		activity.findViewById(R.id.T1).setOnClickListener(GuideNVHListener);
		activity.findViewById(R.id.TT1).setOnClickListener(GuideNVHListener);

		activity.findViewById(R.id.B2).setOnClickListener(SnapListener);
		activity.findViewById(R.id.T2).setOnClickListener(SnapListener);
		activity.findViewById(R.id.TT2).setOnClickListener(SnapListener);
		
		activity.findViewById(R.id.B3).setOnClickListener(EngineSoundListener);
		activity.findViewById(R.id.T3).setOnClickListener(EngineSoundListener);
		activity.findViewById(R.id.TT3).setOnClickListener(EngineSoundListener);
		
		activity.findViewById(R.id.B4).setOnClickListener(NewCarListener);
		activity.findViewById(R.id.T4).setOnClickListener(NewCarListener);
		activity.findViewById(R.id.TT4).setOnClickListener(NewCarListener);

		activity.findViewById(R.id.B5).setOnClickListener(SecondCarListener);
		activity.findViewById(R.id.T5).setOnClickListener(SecondCarListener);
		activity.findViewById(R.id.TT5).setOnClickListener(SecondCarListener);
		activity.findViewById(R.id.nocar).setOnClickListener(NoCarListener);
	}

	@Override
	public int GetLayoutId() {
		return R.layout.ad_guide_main;
	}
	
	@Override
	public void onResume() {
		
	}
	
	@Override
	public void onPause() {
		
	}

	@Override
	public void onDestroy() {
	
		// Every listener records its id before finishing, so only a close without any choice
		// reaches this branch and reports 7.
		if(mFuncChoose < 0){
			Preferences.saveInt("MainGuide",0);
			NotifyMainFuncChoose(7);
		}
	}
	
	/**
	 * The choice is stored locally for onDestroy and also forwarded to CFuncCommon.
	 */
	void NotifyMainFuncChoose(int _ID){
		mFuncChoose = _ID;
		CFuncCommon.NotifyMainFuncChoose(mFuncChoose);		
	}
}
