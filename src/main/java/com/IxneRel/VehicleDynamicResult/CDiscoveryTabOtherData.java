/*
 * Lazily created singleton owning the CViewPageMng for the other-data tab; Init binds the view and
 * NotifyChangePageNum sets the page count using CDiscoveryTabOtherDataHdl as page handler.
 */
package com.IxneRel.VehicleDynamicResult;

import android.view.View;

import com.IxneRel.Common.CViewPageMng;

public class CDiscoveryTabOtherData{
	private static CDiscoveryTabOtherData instance;	
	public static CDiscoveryTabOtherData Instance(){
		if (instance==null){
			instance = new CDiscoveryTabOtherData();
		}
		return instance;
	}

	private CViewPageMng PagerHdl = new CViewPageMng(); 
	
	void NotifyChangePageNum(int Num){
		PagerHdl.NotifyChangePageNum(CDiscoveryTabOtherDataHdl.class,Num);
	}
	void Init(View view){
		PagerHdl.Init(view);
	}
}
