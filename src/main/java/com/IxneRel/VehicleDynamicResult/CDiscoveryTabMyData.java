/*
 * Lazily created singleton that owns one CViewPageMng for the my-data tab. Init binds it to a
 * view, NotifyChangePageNum sets the page count with CDiscoveryTabMyDataHdl as page handler, and
 * SnapToScreen forwards paging.
 */
package com.IxneRel.VehicleDynamicResult;

import android.view.View;

import com.IxneRel.Common.CViewPageMng;

public class CDiscoveryTabMyData{
	private static CDiscoveryTabMyData instance;	
	public static CDiscoveryTabMyData Instance(){
		if (instance==null){
			instance = new CDiscoveryTabMyData();
		}
		return instance;
	}

	private CViewPageMng PagerHdl = new CViewPageMng(); 
	public void SnapToScreen(int index) {
		PagerHdl.SnapToPage(index);
	}
	
	void NotifyChangePageNum(int Num){
		PagerHdl.NotifyChangePageNum(CDiscoveryTabMyDataHdl.class,Num);
	}
	void Init(View view){
		PagerHdl.Init(view);
	}
}
