/*
 * Copies car details between the shared CFuncInputCarInfo input fields and the CC2ReportMng
 * singleton, which saves and loads them through its own ReadPref and WritePref. InitPage has to
 * run first, because it stores the activity that both preference calls pass to the manager.
 */
package com.IxneRel.C2Report;

import android.view.View;

import com.IxneRel.CarType.CFuncInputCarInfo;

import net.bravevel.app.base.BaseActivity;

public class CC2ReportCarInfo
{

	BaseActivity that = null;

	/**
	 * Stores the activity, binds the input helper to it, then fills the input fields from stored
	 * values.
	 */
	void InitPage(View parentView,BaseActivity ctx)
	{
		that = ctx;
		CFuncInputCarInfo.Instance().BindActivity(ctx);
		
		ReadPref();
		
	}
	
	void WritePref()
	{
		// Both price and price2 take the same CarPrice, so after each save the two report price
		// fields hold equal values.
		CC2ReportMng.Instance().price2 = CFuncInputCarInfo.Instance().CarPrice ;
		CC2ReportMng.Instance().price = CFuncInputCarInfo.Instance().CarPrice ;
		CC2ReportMng.Instance().mileage = CFuncInputCarInfo.Instance().MileAge.getText().toString();
		CC2ReportMng.Instance().carage = CFuncInputCarInfo.Instance().CarAge.getText().toString();
		
		CharSequence subText = CFuncInputCarInfo.Instance().CarModel.getText();
		
		CC2ReportMng.Instance().carmodel = subText.toString();
		CC2ReportMng.Instance().cartype = CFuncInputCarInfo.Instance().CarType.getText().toString();

		CC2ReportMng.Instance().WritePref(that);
	}
	
	void ReadPref()
	{
		// The manager must load first, because the setText calls below read the fields it fills.
		CC2ReportMng.Instance().ReadPref(that);
		CFuncInputCarInfo.Instance().MileAge.setText(CC2ReportMng.Instance().mileage);
		CFuncInputCarInfo.Instance().CarAge.setText(CC2ReportMng.Instance().carage);
		CFuncInputCarInfo.Instance().CarModel.setText(CC2ReportMng.Instance().carmodel);
		CFuncInputCarInfo.Instance().CarType.setText(CC2ReportMng.Instance().cartype);
		CFuncInputCarInfo.Instance().CarPrice=CC2ReportMng.Instance().price;
		
		
	}

}
