/*
 * Builds a full-screen report of one CFuelBonusQuery record. Init binds every TextView and the two
 * share panels from the activity, wires the back, share, previous and next buttons, then fills the
 * views through DispData with the current record. Prev and Next move CFuelBonusQuery's shared
 * static index and redraw only when a record comes back. Sharing makes one of report_detail or
 * report_share visible, waits briefly, then goes through the storage-permission helper before
 * capturing the R.id.report view. The view fields start null and are set only in Init, so DispData
 * and the listeners depend on Init having run first.
 */
package com.IxneRel.ESound;

import android.view.View;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.zf.iosdialog.widget.ActionSheetDialog;

public class CFuelBonusDialog  implements ActivityFullScreenCommonFunc {
	
	/**
	 * Each call creates a new instance, but the record shown comes from CFuelBonusQuery's static
	 * index. A reopened screen therefore starts where the last navigation left off, unless
	 * CFuelBonusQuery.Init has reset it.
	 */
	public static void CreateNew(){
		ActivityFullScreenCommon.CreateNew(new CFuelBonusDialog());
	}

	@Override
	public int GetLayoutId() {
		// Every id looked up in Init must exist in this layout. findViewById returns null for a
		// missing id, and the later setText would then fail.
		return R.layout.fuelbonus;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}

	TextView	datenum ;
	/**
	 * Bonus0..Bonus5 and Consume0..Consume5 show per-slot counts. The fields ending in L show the
	 * same counts in litres. Bonus, BonusL, Consume and ConsumeL show the six-slot totals.
	 */
	TextView	Bonus ;
	TextView	Bonus0 ;
	TextView	Bonus1 ;
	TextView	Bonus2 ;
	TextView	Bonus3 ;
	TextView	Bonus4 ;
	TextView	Bonus5 ;
	TextView	BonusL ;
	TextView	Bonus0L ;
	TextView	Bonus1L ;
	TextView	Bonus2L ;
	TextView	Bonus3L ;
	TextView	Bonus4L ;
	TextView	Bonus5L ;

	TextView	Consume ;
	TextView	Consume0 ;
	TextView	Consume1 ;
	TextView	Consume2 ;
	TextView	Consume3 ;
	TextView	Consume4 ;
	TextView	Consume5 ;
	TextView	ConsumeL ;
	TextView	Consume0L ;
	TextView	Consume1L ;
	TextView	Consume2L ;
	TextView	Consume3L ;
	TextView	Consume4L ;
	TextView	Consume5L ;

	TextView	drivingtime;
	TextView	drivingmetre;
	TextView	avgspeed;
	TextView	maxspeed ;

	TextView	carbonemission ;
	TextView	v_shareinfo ;

	/**
	 * Two alternative panels inside R.id.report. The share paths make one visible and the other
	 * invisible, so the captured image shows either the detail report or the poster.
	 */
	View report_detail;
	View  report_share;

	/**
	 * The capture is deferred into the Runnable passed to DoReqPermissionSTORAGE. R.id.report is
	 * looked up when that Runnable runs, so it reflects whichever panel is visible then.
	 */
	void Share2(final ActivityFullScreenCommon activity){
		CFuncCommon.DoReqPermissionSTORAGE(activity, new Runnable() {
			@Override
			public void run() {
				View view = activity.findViewById(R.id.report);
				CFuncCommon.ShareView(view,false);
			}
		});
	}

	/**
	 * Offers two sheet items: the first shares with report_share visible, and the second with
	 * report_detail visible. Both then go through the same delayed Share2 call.
	 */
	void Share(final ActivityFullScreenCommon activity){
		new ActionSheetDialog(activity).builder().setCancelable(false).setCanceledOnTouchOutside(true).
				addSheetItem("分享海报", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								report_detail.setVisibility(View.INVISIBLE);
								report_share.setVisibility(View.VISIBLE);
								// The 100 ms delay lets the visibility change be laid out and
								// drawn before Share2 captures the view. Capturing at once could
								// grab the panel that was showing before.
								report_share.postDelayed(new Runnable() {
									@Override
									public void run() {
										Share2(activity);
									}
								},100);

							}
						}).
				addSheetItem("分享数据报告", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Mirror of the first item with the two panels swapped.
								report_detail.setVisibility(View.VISIBLE);
								report_share.setVisibility(View.INVISIBLE);
								report_share.postDelayed(new Runnable() {
									@Override
									public void run() {
										Share2(activity);
									}
								},100);

							}
						}).show();
	}

	@Override
	public void Init(final ActivityFullScreenCommon activity) {
		// The casts assume each of these ids is a TextView in R.layout.fuelbonus.
		datenum = (TextView) activity.findViewById(R.id.datenum) ;
		Bonus = (TextView) activity.findViewById(R.id.Bonus) ;
		Bonus0 = (TextView) activity.findViewById(R.id.Bonus0) ;
		Bonus1 = (TextView) activity.findViewById(R.id.Bonus1) ;
		Bonus2 = (TextView) activity.findViewById(R.id.Bonus2) ;
		Bonus3 = (TextView) activity.findViewById(R.id.Bonus3) ;
		Bonus4 = (TextView) activity.findViewById(R.id.Bonus4) ;
		Bonus5 = (TextView) activity.findViewById(R.id.Bonus5) ;
		BonusL = (TextView) activity.findViewById(R.id.BonusL) ;
		Bonus0L = (TextView) activity.findViewById(R.id.Bonus0L) ;
		Bonus1L = (TextView) activity.findViewById(R.id.Bonus1L) ;
		Bonus2L = (TextView) activity.findViewById(R.id.Bonus2L) ;
		Bonus3L = (TextView) activity.findViewById(R.id.Bonus3L) ;
		Bonus4L = (TextView) activity.findViewById(R.id.Bonus4L) ;
		Bonus5L = (TextView) activity.findViewById(R.id.Bonus5L) ;

		Consume = (TextView) activity.findViewById(R.id.Consume) ;
		Consume0 = (TextView) activity.findViewById(R.id.Consume0) ;
		Consume1 = (TextView) activity.findViewById(R.id.Consume1) ;
		Consume2 = (TextView) activity.findViewById(R.id.Consume2) ;
		Consume3 = (TextView) activity.findViewById(R.id.Consume3) ;
		Consume4 = (TextView) activity.findViewById(R.id.Consume4) ;
		Consume5 = (TextView) activity.findViewById(R.id.Consume5) ;
		ConsumeL = (TextView) activity.findViewById(R.id.ConsumeL) ;
		Consume0L = (TextView) activity.findViewById(R.id.Consume0L) ;
		Consume1L = (TextView) activity.findViewById(R.id.Consume1L) ;
		Consume2L = (TextView) activity.findViewById(R.id.Consume2L) ;
		Consume3L = (TextView) activity.findViewById(R.id.Consume3L) ;
		Consume4L = (TextView) activity.findViewById(R.id.Consume4L) ;
		Consume5L = (TextView) activity.findViewById(R.id.Consume5L) ;

		// The layout ids decide where each value lands: drivingtime is the DaysNum view,
		// drivingmetre is TotalFuel and avgspeed is AvgFuel.
		drivingtime = (TextView) activity.findViewById(R.id.DaysNum) ;
		drivingmetre = (TextView) activity.findViewById(R.id.TotalFuel) ;
		avgspeed = (TextView) activity.findViewById(R.id.AvgFuel) ;
		maxspeed = (TextView) activity.findViewById(R.id.maxspeed) ;


		carbonemission = (TextView) activity.findViewById(R.id.carbonemission) ;
		v_shareinfo = (TextView) activity.findViewById(R.id.v_shareinfo) ;

		report_detail = activity.findViewById(R.id.report_detail);
		report_share = activity.findViewById(R.id.report_share);

		activity.findViewById(R.id.snapreport).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Share(activity);
			}
		});

		// Tapping this line only switches the screen to the poster panel; it neither captures nor
		// shares. Only the data-report share item makes report_detail visible again.
		carbonemission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				report_detail.setVisibility(View.INVISIBLE);
				report_share.setVisibility(View.VISIBLE);
			}
		});


		activity.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});


		// Prev moves to a higher list index and Next to a lower one. At either end they return
		// null, the index stays put and a tip is shown instead of a redraw.
		activity.findViewById(R.id.Prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CFuelBonusQuery data = CFuelBonusQuery.Prev();
				if(data == null){
					CAutoApp.Tips("没有数据了");
					return;
				}
				DispData(data);
			}
		});
		activity.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CFuelBonusQuery data = CFuelBonusQuery.Next();
				if(data == null){
					CAutoApp.Tips("没有数据了");
					return;
				}
				DispData(data);
			}
		});

		// When the list is empty, getCurr returns the blank record that CFuelBonusQuery.Init
		// created.
		DispData(CFuelBonusQuery.getCurr());
	}


	/**
	 * Rewrites every bound view from one record. Litre figures are count × 0.005 shown with three
	 * decimals, so 37 gives 0.185L.
	 */
	void DispData(CFuelBonusQuery data){
		datenum.setText(String.valueOf(data.datenum));

		Bonus0.setText(data.BonusData0+"次");
		Bonus1.setText(data.BonusData1+"次");
		Bonus2.setText(data.BonusData2+"次");
		Bonus3.setText(data.BonusData3+"次");
		Bonus4.setText(data.BonusData4+"次");
		Bonus5.setText(data.BonusData5+"次");
		Bonus0L.setText(String.format("%.3fL", 0.005*data.BonusData0));
		Bonus1L.setText(String.format("%.3fL", 0.005*data.BonusData1));
		Bonus2L.setText(String.format("%.3fL", 0.005*data.BonusData2));
		Bonus3L.setText(String.format("%.3fL", 0.005*data.BonusData3));
		Bonus4L.setText(String.format("%.3fL", 0.005*data.BonusData4));
		Bonus5L.setText(String.format("%.3fL", 0.005*data.BonusData5));
		// Totals use the same scale on the six-slot sum: 3+0+5+2+0+10 = 20 shows as 20 with
		// 0.100L.
		int sum = data.BonusData0
				+ data.BonusData1
				+ data.BonusData2
				+ data.BonusData3
				+ data.BonusData4
				+ data.BonusData5;
		Bonus.setText(sum +"次");
		BonusL.setText(String.format("%.3fL", 0.005*sum));

		// The same CarbonBonus value fills both numbers in this line, and v_shareinfo repeats it
		// as the poster text.
		carbonemission.setText(String.format("今天共减少碳排放%d克，获得%d碳积分>>",data.CarbonBonus,data.CarbonBonus));

		v_shareinfo.setText(String.format("今天我为地球\n减少碳排放%d克\n音乐领驾 优雅驾驶 从容而行",data.CarbonBonus));

		Consume0.setText(data.ConsumeData0+"次");
		Consume1.setText(data.ConsumeData1+"次");
		Consume2.setText(data.ConsumeData2+"次");
		Consume3.setText(data.ConsumeData3+"次");
		Consume4.setText(data.ConsumeData4+"次");
		Consume5.setText(data.ConsumeData5+"次");

		Consume0L.setText(String.format("%.3fL", 0.005*data.ConsumeData0));
		Consume1L.setText(String.format("%.3fL", 0.005*data.ConsumeData1));
		Consume2L.setText(String.format("%.3fL", 0.005*data.ConsumeData2));
		Consume3L.setText(String.format("%.3fL", 0.005*data.ConsumeData3));
		Consume4L.setText(String.format("%.3fL", 0.005*data.ConsumeData4));
		Consume5L.setText(String.format("%.3fL", 0.005*data.ConsumeData5));
		int sum2 = data.ConsumeData0
				+ data.ConsumeData1
				+ data.ConsumeData2
				+ data.ConsumeData3
				+ data.ConsumeData4
				+ data.ConsumeData5;
		Consume.setText(sum2 +"次");
		ConsumeL.setText(String.format("%.3fL", 0.005*sum2));

		drivingtime.setText(Util.toDrivingTimeStr(data.TimeUsed));
		maxspeed.setText(String.format("%dkm/h",data.MaxGPSSpeed));

		// Adding 1 to TimeUsed keeps a zero time from dividing by zero. For example, Distince
		// 36000 with TimeUsed 3599 gives 36000*3.6/3600 = 36, and the int cast truncates any
		// fraction.
		int avgspeed = (int)(data.Distince*3.6/(data.TimeUsed+1));
		this.avgspeed.setText(String.format("%dkm/h",avgspeed));

		// Adding 500 before integer division rounds to the nearest thousand: 1499 gives 1 and 1500
		// gives 2.
		int kms = (data.Distince+500)/1000;
		String dispStr = String.format("%dkm",kms);
		drivingmetre.setText(dispStr);
	}
}
