package com.IxneRel.VehicleDynamicResult;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.FuncDetectionDisp.CFuncDetectionList;
import com.IxneRel.R;

import net.bravevel.app.widget.PagerSlidingTabStrip;

/** Owner of the main screen's tab 2 (reports): its tab strip and four pages; page 3 shows the running test. */
public class CPageReports {
    static CPageReports sInstance = new CPageReports();
    public static CPageReports Instance() {
        return sInstance;
    }

    PagerSlidingTabStrip mTabStrip;
    MyScrollLayout ScrollMain;
    public CFuncDetectionList FuncDetectionList;

    void addTab(String title) {
        View view = LayoutInflater.from(mTabStrip.getContext()).inflate(R.layout.base_viewpage_fragment_tab_item, null, false);
        ((TextView) view.findViewById(R.id.tab_title)).setText(title);
        mTabStrip.addTab(view);
    }

    public void InitView(View view) {
        mTabStrip = view.findViewById(R.id.pager_tabstrip);
        mTabStrip.setAllowWidthFull(true);
        mTabStrip.setSlidingBlockDrawable(mTabStrip.getResources().getDrawable(R.drawable.image_sliding_block));
        mTabStrip.setDisableViewPager(true);
        for (String title : new String[]{"报告", "详细报告", "行驶姿态", "检测"}) addTab(title);
        mTabStrip.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener() {
            @Override
            public void onClickTab(View v, int position) {
                SnapToScreen(position);
            }
        });
        ScrollMain = view.findViewById(R.id.ScrollMain);
        CReportTabResultSummery.Instance().InitListBase(ScrollMain, R.id.data_reportlist);
        CReportTabResultDetailReport.Instance().InitListBase(ScrollMain, R.id.data_report);
        CReportTabResultSummery.Instance().Query();
        CPageEvent.Instance().InitDisp(ScrollMain, R.id.data_event);
        FuncDetectionList = new CFuncDetectionList();
        FuncDetectionList.Init((ViewGroup) ScrollMain.findViewById(R.id.data_detection));
    }

    public void SnapToScreen(int i) {
        if (i == 3) // a test starts (MainActivity.OnStartingWork): its driving events go to the 行驶姿态 page
            CPageEvent.Instance().DoAtStartWorking();
        mTabStrip.setCurrentItem(i);
        ScrollMain.snapToScreen(i);
    }

    /** After a test ends its report page is shown. */
    public void DoStopWorking(String CarName) {
        CReportTabResultSummery.Instance().Query();
        FuncDetectionList.NotifDataChanged();
        SnapToScreen(0);
    }

    public void OnDisplay() {
        CReportTabResultSummery.Instance().Query();
    }

    public boolean onExitKeyDown() {
        if (ScrollMain.GetCurrScreen() != 0) {
            SnapToScreen(0);
            return true;
        }
        return false;
    }
}
