/*
 * Shows a full-screen report of one record at a time from CFuelBonusQuery: bonus and consume event
 * counts with their litre values, the carbon figure, time, distance and speeds. Init binds the
 * views, wires the back, share, previous and next buttons, then shows the current record if there
 * is one. DispData rewrites every view from the record it is given. Sharing asks for storage
 * permission before capturing the report_detail view.
 */
package com.IxneRel.ESound.CarbonBonus;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Util;
import com.IxneRel.R;

public class CFuelBonusDialog implements ActivityFullScreenCommonFunc {
	/**
	 * Bound once in Init and rewritten by each DispData call; the views ending in L hold litre
	 * values.
	 */
	TextView Bonus;
	TextView Bonus0;
	TextView Bonus1;
	TextView Bonus2;
	TextView Bonus3;
	TextView Bonus4;
	TextView Bonus5;
	TextView BonusL;
	TextView Bonus0L;
	TextView Bonus1L;
	TextView Bonus2L;
	TextView Bonus3L;
	TextView Bonus4L;
	TextView Bonus5L;
	TextView Consume;
	TextView Consume0;
	TextView Consume1;
	TextView Consume2;
	TextView Consume3;
	TextView Consume4;
	TextView Consume5;
	TextView ConsumeL;
	TextView Consume0L;
	TextView Consume1L;
	TextView Consume2L;
	TextView Consume3L;
	TextView Consume4L;
	TextView Consume5L;
	
	TextView datenum;
	
	TextView drivingtime;
	TextView drivingmetre;
	TextView avgspeed;
	TextView maxspeed;
	TextView carbonemission;
	
	/**
	 * Each opening uses a fresh dialog object, so the views are bound again every time.
	 */
	public static void CreateNew() {
		CFuelBonusDialog ShowBill = new CFuelBonusDialog();
		ActivityFullScreenCommon.CreateNew(ShowBill);
	}
	

	/**
	 * The capture happens inside the Runnable handed to the permission request, not directly in
	 * this method.
	 */
	void Share(final ActivityFullScreenCommon A) {
		PermissionReqDialog.DoReqPermissionSTORAGE(A, "应用将申请【存储/相册】权限，以用于保存分享截图文件", new Runnable() {
			@Override
			public void run() {
				CFuncCommon.ShareView(A.findViewById(R.id.report_detail), false);				
			}
		});
	}
	
	@Override
	public void Init(final ActivityFullScreenCommon A) {
		// Back finishes the screen and consumes the key; other keys return false and are left
		// unhandled here.
		A.setOnKeyDownListener(new OnKeyDownListener(){
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_BACK) {
		        	A.finish();
		        	return true;
		        }
		        return false; 
			}});

		datenum = (TextView) A.findViewById(R.id.datenum);
		
		Bonus = (TextView) A.findViewById(R.id.Bonus);
		Bonus0 = (TextView) A.findViewById(R.id.Bonus0);
		Bonus1 = (TextView) A.findViewById(R.id.Bonus1);
		Bonus2 = (TextView) A.findViewById(R.id.Bonus2);
		Bonus3 = (TextView) A.findViewById(R.id.Bonus3);
		Bonus4 = (TextView) A.findViewById(R.id.Bonus4);
		Bonus5 = (TextView) A.findViewById(R.id.Bonus5);
		BonusL = (TextView) A.findViewById(R.id.BonusL);
		Bonus0L = (TextView) A.findViewById(R.id.Bonus0L);
		Bonus1L = (TextView) A.findViewById(R.id.Bonus1L);
		Bonus2L = (TextView) A.findViewById(R.id.Bonus2L);
		Bonus3L = (TextView) A.findViewById(R.id.Bonus3L);
		Bonus4L = (TextView) A.findViewById(R.id.Bonus4L);
		Bonus5L = (TextView) A.findViewById(R.id.Bonus5L);
		
		Consume = (TextView) A.findViewById(R.id.Consume);
		Consume0 = (TextView) A.findViewById(R.id.Consume0);
		Consume1 = (TextView) A.findViewById(R.id.Consume1);
		Consume2 = (TextView) A.findViewById(R.id.Consume2);
		Consume3 = (TextView) A.findViewById(R.id.Consume3);
		Consume4 = (TextView) A.findViewById(R.id.Consume4);
		Consume5 = (TextView) A.findViewById(R.id.Consume5);
		ConsumeL = (TextView) A.findViewById(R.id.ConsumeL);
		Consume0L = (TextView) A.findViewById(R.id.Consume0L);
		Consume1L = (TextView) A.findViewById(R.id.Consume1L);
		Consume2L = (TextView) A.findViewById(R.id.Consume2L);
		Consume3L = (TextView) A.findViewById(R.id.Consume3L);
		Consume4L = (TextView) A.findViewById(R.id.Consume4L);
		Consume5L = (TextView) A.findViewById(R.id.Consume5L);

		// Ids differ from field names: DaysNum shows the time used, TotalFuel the distance and
		// AvgFuel the average speed.
		drivingtime = (TextView) A.findViewById(R.id.DaysNum);	
		drivingmetre = (TextView) A.findViewById(R.id.TotalFuel);	
		avgspeed = (TextView) A.findViewById(R.id.AvgFuel);
		maxspeed = (TextView) A.findViewById(R.id.maxspeed);
		carbonemission = (TextView) A.findViewById(R.id.carbonemission);

		A.findViewById(R.id.snapreport).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Share(A);
			}});
		
		A.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				A.finish();
			}
		});

		A.findViewById(R.id.Prev).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A null from Prev or Next means there is no record that way; a tip is shown and
				// the displayed record stays.
				CFuelBonusQuery Query = CFuelBonusQuery.Prev();
				if( Query == null )
				{
					CAutoApp.Tips("没有数据了");
					return;
				}
				DispData(Query);
			}
		});

		A.findViewById(R.id.Next).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				CFuelBonusQuery Query = CFuelBonusQuery.Next();
				if( Query == null )
				{
					CAutoApp.Tips("没有数据了");
					return;
				}
				DispData(Query);
			}
		});
		// With no current record the views keep their layout defaults.
		CFuelBonusQuery Query = CFuelBonusQuery.getCurr();
		if( Query == null ) {
			return;
		}
		DispData(Query);
		
	}
	
	/**
	 * Only counters 0 to 5 are shown; BonusData6 and ConsumeData6 are neither displayed nor
	 * included in the totals.
	 */
	void DispData(CFuelBonusQuery Query) {

		datenum.setText(String.valueOf(Query.datenum));
		Bonus0.setText(Query.BonusData0+"次");
		Bonus1.setText(Query.BonusData1+"次");
		Bonus2.setText(Query.BonusData2+"次");
		Bonus3.setText(Query.BonusData3+"次");
		Bonus4.setText(Query.BonusData4+"次");
		Bonus5.setText(Query.BonusData5+"次");

		// Each count becomes litres at 0.003 per event with three decimals, so 7 events show
		// 0.021L.
		Bonus0L.setText(String.format("%.3fL", Query.BonusData0*0.003));
		Bonus1L.setText(String.format("%.3fL", Query.BonusData1*0.003));
		Bonus2L.setText(String.format("%.3fL", Query.BonusData2*0.003));
		Bonus3L.setText(String.format("%.3fL", Query.BonusData3*0.003));
		Bonus4L.setText(String.format("%.3fL", Query.BonusData4*0.003));
		Bonus5L.setText(String.format("%.3fL", Query.BonusData5*0.003));
		int BonusTotal = Query.BonusData0 + Query.BonusData1 + Query.BonusData2 +Query.BonusData3 +Query.BonusData4+Query.BonusData5;
		Bonus.setText(BonusTotal+"次");
		BonusL.setText(String.format("%.3fL", BonusTotal*0.003));
		// CarbonBonus fills both numbers, the grams and the points.
		carbonemission.setText(String.format("今天共减少碳排放%d克，获得%d碳积分>>", 
				Query.CarbonBonus,Query.CarbonBonus
				));

		Consume0.setText(Query.ConsumeData0+"次");
		Consume1.setText(Query.ConsumeData1+"次");
		Consume2.setText(Query.ConsumeData2+"次");
		Consume3.setText(Query.ConsumeData3+"次");
		Consume4.setText(Query.ConsumeData4+"次");
		Consume5.setText(Query.ConsumeData5+"次");

		Consume0L.setText(String.format("%.3fL", Query.ConsumeData0*0.003));
		Consume1L.setText(String.format("%.3fL", Query.ConsumeData1*0.003));
		Consume2L.setText(String.format("%.3fL", Query.ConsumeData2*0.003));
		Consume3L.setText(String.format("%.3fL", Query.ConsumeData3*0.003));
		Consume4L.setText(String.format("%.3fL", Query.ConsumeData4*0.003));
		Consume5L.setText(String.format("%.3fL", Query.ConsumeData5*0.003));
		int ConsumeTotal = Query.ConsumeData0 + Query.ConsumeData1 + Query.ConsumeData2 +Query.ConsumeData3 +Query.ConsumeData4+Query.ConsumeData5;
		Consume.setText(ConsumeTotal+"次");
		ConsumeL.setText(String.format("%.3fL", ConsumeTotal*0.003));
		// This view shows TimeUsed, not DrivingTime, as formatted by Util.toDrivingTimeStr.
		drivingtime.setText(Util.toDrivingTimeStr(Query.TimeUsed));
		maxspeed.setText(String.format("%dkm/h", Query.MaxGPSSpeed));	

		// Metres times 3.6 over TimeUsed gives km/h when TimeUsed is in seconds, and the +1 keeps
		// a zero time from dividing by zero. For 36000 metres and a TimeUsed of 3599, 129600/3600
		// gives 36 km/h.
		avgspeed.setText(String.format("%dkm/h", (int)(Query.Distince * 3.6 / (Query.TimeUsed + 1))));
		// Adding 500 before the integer division rounds to the nearest km: 1499 metres show 1km
		// and 1500 show 2km.
		String s = String.format("%dkm", (Query.Distince + 500)/1000);
		drivingmetre.setText(s);
	}

	/**
	 * The layout must hold every id Init looks up, because those views are used without null
	 * checks.
	 */
	@Override
	public int GetLayoutId() {
		return R.layout.fuelbonus;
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
