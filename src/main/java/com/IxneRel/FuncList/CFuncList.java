/*
 * Builds a two-page tab strip and pager from views in the activity's layout, with page 0 backed by
 * a detection controller and page 1 by a driving-map controller. The constructor creates both
 * controllers, installs the adapter, links the tabs and adds one tab view per adapter title.
 * Selecting a page records its position, sets the activity's main title and refreshes that page
 * through DataChanged. Disp and StopWorkDisp route to the controller of the pager's current item
 * instead.
 */
package com.IxneRel.FuncList;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.NorteTix.CAutoMgr;
import com.IxneRel.Common.NoScrollViewPager;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;

import net.bravevel.app.widget.PagerSlidingTabStrip;

@SuppressLint("DefaultLocale")
public class CFuncList   
{
	public CFuncDetection FuncDetection; //检测
	public CFuncDrvMap FuncDrv; //驾驶	
	private MainActivity MyActivity;	
	private NoScrollViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	/**
	 * Changed only in onPageSelected and read only by DataChanged; GetScreen asks the pager
	 * directly instead.
	 */
	int currentPosition=0;
	public CFuncList(MainActivity activity) 
	{		
		MyActivity=activity;
		
		FuncDetection = new CFuncDetection(MyActivity);
		FuncDrv = new CFuncDrvMap(MyActivity);
		
		tabs = (PagerSlidingTabStrip) MyActivity.findViewById(R.id.ScrollFuncListTab);
		viewPager = (NoScrollViewPager) MyActivity.findViewById(R.id.ScrollFuncListPages);
		viewPager.setNoScroll(true);
		viewPager.setAdapter(new CFuncListPagerAdapter());
		// With only two pages and a limit of 2, neither page's view is torn down when paging
		// between them.
		viewPager.setOffscreenPageLimit(2);  

		tabs.setViewPager(viewPager);
		tabs.setAllowWidthFull(true);
		Drawable drawable = MyActivity.getResources().getDrawable(R.drawable.image_sliding_block);
		tabs.setSlidingBlockDrawable(drawable);

		// Tabs are added after the adapter is installed because addTab reads each title from
		// viewPager.getAdapter().
		addTab(0);
		addTab(1);
		new CFuncListPagerAdapter().notifyDataSetChanged();
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				switch (position) {
				case 0:
					MyActivity.MainTitle.setText("友趣安驾-发动机心电图");
					break;
				case 1:
					MyActivity.MainTitle.setText("友趣安驾-驾驶得分");
					break;
				default:
					break;
				}
				// Runs after the title is set; it relies on currentPosition having just been
				// assigned.
				DataChanged();
			}
		});
	}
	private void addTab(int index) 
	{
		View tabView = MyActivity.getLayoutInflater().inflate(R.layout.base_viewpage_fragment_tab_item, null, false);
		TextView title = (TextView) tabView.findViewById(R.id.tab_title);
		title.setText(viewPager.getAdapter().getPageTitle(index));
		tabs.addTab(tabView);
	}
	public void StopWorkDisp()
	{ 
		// On page 1 this makes the same FuncDrv.Disp call as Disp; only the detection page has a
		// separate stop display.
		switch(this.GetScreen())
		{
		case 0:
			FuncDetection.StopWorkDisp();
			break;
		case 1:
			FuncDrv.Disp();
			break;
		}		
	}
	public void Disp()
	{ 
		switch(this.GetScreen())
		{
		case 0:
			FuncDetection.Disp();
			break;
		case 1:
			FuncDrv.Disp();
			break;
		}
		
	}

	void DataChanged()
	{
		// While the manager reports that it is working, switching pages does not redraw; Disp and
		// StopWorkDisp are not gated by this check.
		if (CAutoMgr.Instance().IsWorking() ==true)
		{
			return;
		}
		switch(currentPosition)
		{
		case 0: //FuncDetection
			FuncDetection.Disp();	 
			break;
		case 1: //FuncDrv  
			FuncDrv.Disp();
			break;		
		}
	}

	
 
	public void snapToScreen(int whichScreen)
	{
		tabs.setCurrentItem(whichScreen);
	}
	public int GetScreen()
	{
		return viewPager.getCurrentItem(); 
	}
	public static String GetTitleText(long time, boolean isTest)
	{
		String result = CSeekBase.FormatTimeStamp(time);
		if (isTest)
		{
			// Appended directly after the formatted timestamp, with no separator.
			result += "测试中勿截屏";
		}
		return result;
	}

	class CFuncListPagerAdapter extends PagerAdapter  
	{ 
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Stays null for positions other than 0 and 1; getCount returns 2, so the pager
			// requests only those two.
			View view=null;
			switch (position) {
			case 0:
				view = FuncDetection.CreateView();  
				break;											 
			case 1:
				view = FuncDrv.CreateView();  
				break;							
			}
			// The view returned by CreateView may still be attached to an earlier parent, and
			// Android's addView throws IllegalStateException for a child that already has a
			// parent, so it is detached first.
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent(); 
				parent.removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {  
			ViewGroup parent = (ViewGroup) container;
			parent.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison matches a page
			// to its key.
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "车况图";
			case 1:
				return "驾驶得分";
			}
			return "";
		}
		 
	} 
}
