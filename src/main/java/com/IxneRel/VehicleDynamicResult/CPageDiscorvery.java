/*
 * Builds the discovery screen: a tab strip with two tabs above a scroll layout that holds the
 * my-data and other-data pages. Init creates a fresh instance and wires the views, binding each
 * tab manager to its sub-view, and tab clicks scroll the layout. OnDisplay then tells both tab
 * managers how many report pages to create, taking the count from CMngGrowup.
 */
package com.IxneRel.VehicleDynamicResult;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.R;

import net.bravevel.app.widget.PagerSlidingTabStrip;

public class CPageDiscorvery {
	static CPageDiscorvery sInstance;	//static instance
	
	
	PagerSlidingTabStrip mTabStrip;
	MyScrollLayout ScrollMain;
	void addTab(String tabName){
		View tabNameView = LayoutInflater.from(mTabStrip.getContext()).inflate(R.layout.base_viewpage_fragment_tab_item, null, false);
		((TextView) tabNameView.findViewById(R.id.tab_title)).setText(tabName);
		mTabStrip.addTab(tabNameView);
	}
	
	
	void SnapToScreen(int position) {
		mTabStrip.setCurrentItem(position);
		ScrollMain.snapToScreen(position);
	}
	
	public static void Init(View view){
		sInstance = new CPageDiscorvery();
		sInstance.InitView(view);
	}
	public void InitView(View view){
		mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabstrip);
		ScrollMain = (MyScrollLayout) view.findViewById(R.id.ScrollMain);

		mTabStrip.setAllowWidthFull(true);
		Drawable drawable = mTabStrip.getResources().getDrawable(R.drawable.image_sliding_block);
		mTabStrip.setSlidingBlockDrawable(drawable);
		mTabStrip.setDisableViewPager(true);
		
		
		CDiscoveryTabMyData.Instance().Init(ScrollMain.findViewById(R.id.my_data));
		CDiscoveryTabOtherData.Instance().Init(ScrollMain.findViewById(R.id.other_data));
		
		addTab("我的");
		addTab("别人的");
		
		// A tab click only scrolls the layout; SnapToScreen is the path that also updates the
		// strip's current item.
		mTabStrip.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener() {
			@Override
			public void onClickTab(View v, int position) {
				ScrollMain.snapToScreen(position);
			}
		});
	}
	
	/**
	 * Returns null until Init has run; each Init call replaces the instance.
	 */
	public static CPageDiscorvery Instance(){
		if (sInstance == null){
			return null;
		}
		return sInstance;
	}	
	

	//根据报告数量通知各个tab页的页数
	void OnDisplay(){
		int TabItemCount = CMngGrowup.Instance().GetDetailReportCount();
		// new Handler() binds to the calling thread's Looper, so OnDisplay must run on a thread
		// that has one; it reposts itself every 1000 ms until the count is positive.
		if (TabItemCount<=0){		//报告数量还没有准备好，1秒后重试
			Handler handler = new Handler();  
			Runnable runnable = new Runnable() {  
				@Override  
				public void run() {  
					OnDisplay();
				}
			};
			
			handler.postDelayed(runnable,1000);
			return;
		}

		// With the ten names in CMngGrowup, each tab is given 10 pages.
		CDiscoveryTabMyData.Instance().NotifyChangePageNum(TabItemCount);
		CDiscoveryTabOtherData.Instance().NotifyChangePageNum(TabItemCount);
	}
	
	public static void onResume(){
		
	}
	
	public static void onPause(){
		
	}
	
	
	public static void onDestroy(){
		
	}
}
