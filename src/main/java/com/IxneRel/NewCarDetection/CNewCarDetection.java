/*
 * Drives the new-car detection screen, where a five-tab bottom menu switches pages inside a
 * MyScrollLayout. Start and stop callbacks from CStartWorking move the data tabs between running
 * and finished states. InitView must run before anything else, because it stores the activity and
 * scroll layout, fills the tab icon and label arrays, and wires the sub-pages and start/stop
 * hooks. Starting loads the chosen car's report and events; stopping saves the events and
 * refreshes the summary.
 */
package com.IxneRel.NewCarDetection;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.BuyCarCommon.CInputDetectionCarManager;
import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;

public class CNewCarDetection
{
	public MyScrollLayout mScrollMain;
	static CNewCarDetection instance = null;
	public static CNewCarDetection Instance() 
	{
		if (instance == null) 
			instance = new CNewCarDetection();
		return instance;
	}

	/**
	 * Both icon arrays are indexed by tab position, parallel to mImageViews.
	 */
	static int NormalIcons[]={
		R.drawable.carnewn,
		R.drawable.vehiclemenu3,
		R.drawable.normal1,
		R.drawable.vs_n,
		R.drawable.invite_n,
	};

	static int SelectedIcons[]={
		R.drawable.carnew,
		R.drawable.vehiclemenu3_2,
		R.drawable.normal1,
		R.drawable.vs_s,
		R.drawable.invite_s,
	};
	private ImageView[] mImageViews = new ImageView[5];
	private TextView[] mTextViews = new TextView[5];
	void FlipMenuDisp(int index)
	{
		for (int i=0;i<mImageViews.length;++i)
		{
			// Tab 2 keeps its own look and cannot be selected: this loop and the click listener
			// both skip it.
			if (2 == i)
				continue;

			if(i==index)
			{
				// The selected tab gets its selected icon and orange text, and every other tab
				// goes back to its normal icon and grey text.
				mImageViews[i].setImageResource(SelectedIcons[i]);
				mTextViews[i].setTextColor(Color.parseColor("#FE6A20"));

				continue;
			}

			mImageViews[i].setImageResource(NormalIcons[i]);
			mTextViews[i].setTextColor(Color.parseColor("#818080"));
		}
	}

	View.OnClickListener TabsOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int index=(Integer) v.getTag();
			if (2==index){
				return;
			}
			SnapToScreen(index);
		}
	};
	public void SnapToScreen(int index)
	{
		mScrollMain.snapToScreen(index);
		FlipMenuDisp(index);
	}

	void InitStartWork(View View)
	{
		CStartWorking.Instanc().TestTime = -1;
		CStartWorking.Instanc().Init(MyActivity, View, new Runnable(){
			@Override
			public void run()
			{
				OnStartingWork();
			}} );

		CStartWorking.Instanc().OnStopWorking = new Runnable()
		{
			@Override
			public void run() 
			{
				OnStopWork();
			}
		};
	}

	void OnStartingWork()
	{
		String CarName = CInputDetectionCarManager.Instance().CarName;
		//直接切换到报告页
		CDataTabResultDetailReport.Instance().Query(CarName);
		CDataTabVDEvent.Instance().SetOnNewEventListener();
		CDataTabVDEvent.Instance().Query(CarName);

		// Screen 1 is shown after the queries are issued. 500 ms later the reports page moves to
		// sub-screen 2 if a detection task is running, otherwise to sub-screen 3.
		SnapToScreen(1);

		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				if(CSelectTaskDialog.IsRunningDetection)
					CPageReports.Instance().SnapToScreen(2);
				else
					CPageReports.Instance().SnapToScreen(3);
			}
		}, 500);
	}

	void OnStopWork()
	{
		// The in-hand label is removed from layout (GONE), and events are saved under the car name
		// last passed to CDataTabVDEvent.Query.
		CDataTabVDEvent.Instance().vd_inhand.clearAnimation();
		CDataTabVDEvent.Instance().vd_inhand.setVisibility(View.GONE);
		CDataTabVDEvent.Instance().SaveData();

		CDataTabResultSummery.Instance().IsQuery = false;
		CDataTabResultSummery.Instance().Query();

		SnapToScreen(1);

		CPageReports.Instance().SnapToScreen(0);
	}

	Activity MyActivity;
	public void InitView(Activity activity)
	{
		MyActivity = activity;
		View vMain = activity.findViewById(R.id.NewCarDetction);
		mScrollMain = (MyScrollLayout) vMain.findViewById(R.id.NewCarScrollMain);

		LinearLayout lll = (LinearLayout) vMain.findViewById(R.id.lllayout);

		for (int i = 0; i < 5; ++i) 
		{
			// The first five children of lllayout must be LinearLayouts, each holding an ImageView
			// then a TextView. Each child's index is stored as the tag that the click listener
			// reads.
			LinearLayout v = (LinearLayout) lll.getChildAt(i);
			v.setOnClickListener(TabsOnClickListener);
			v.setTag(i);
			mImageViews[i] = (ImageView) v.getChildAt(0);
			mTextViews[i] = (TextView) v.getChildAt(1);
		}

		vMain.findViewById(R.id.main_logo).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				// Leaving is refused with a tip while work is running. Otherwise the main activity
				// returns to screen 0 and this activity finishes.
				if(CStartWorking.Instanc().IsWorking())
				{
					CAutoApp.Tips("请停止工作再退出");
					return;
				}
				MainActivity.Instance().snapToScreen(0);
				MyActivity.finish();
			}
		});

		CPageHelp.Instance().InitListBase(vMain,R.id.vd_page0);
		CPageReports.Instance().InitView(vMain.findViewById(R.id.vd_page1));
		CPageComp.Instance().InitListBase(vMain.findViewById(R.id.vd_page3));
		CPageDiscovery.Instance().InitListBase(vMain.findViewById(R.id.vd_discovery));
		InitStartWork(vMain);
	}

	public boolean onExitKeyDown()
	{
		// On any screen but 1, Back returns to screen 1 and consumes the key; on screen 1 the
		// reports page decides.
		if(GetCurrentScreen() != 1)
		{
			SnapToScreen(1);
			return true;
		}

		return CPageReports.Instance().onExitKeyDown();
	}

	private int GetCurrentScreen()
	{
		return mScrollMain.GetCurrScreen();
	}
	public void OnDisplay()
	{
		CPageHelp.Instance().Query();
		CDataTabResultSummery.Instance().Query();

		CPageDiscovery.Instance().Query();
		CPageComp.Instance().Query(); 
	}
	
	public int GetLayoutId() {
		return R.layout.newcar_main;
	} 
}
