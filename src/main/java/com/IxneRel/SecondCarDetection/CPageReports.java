/*
 * Controls the reports page: a tab strip over a custom scroll layout that holds four screens.
 * InitView builds the four tabs in order, sends tab clicks to the scroll layout, and initialises
 * each data tab's singleton on its child view. SnapToScreen moves the strip and the layout
 * together. onExitKeyDown lets the back key return to the first tab. InitView must run before the
 * other methods, because they use the fields it sets.
 */
package com.IxneRel.SecondCarDetection;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.R;

import net.bravevel.app.widget.PagerSlidingTabStrip;

public class CPageReports
{
    private static CPageReports sInstance;

    public static CPageReports Instance()
    {
        if (null == sInstance)
            sInstance = new CPageReports();
        return sInstance;
    }

    /**
     * The static lifecycle hooks have empty bodies.
     */
    public static void onPause()
    {
    }
    public static void onResume()
    {
    }
    public static void onDestroy()
    {
    }

    PagerSlidingTabStrip mTabStrip;
    MyScrollLayout ScrollMain;

    /**
     * Inflates a tab item without attaching it to a parent and appends it. Tab indices follow call
     * order, and they must match the screen order in ScrollMain.
     */
    void addTab(String Title)
    {
        View View = LayoutInflater.from(this.mTabStrip.getContext()).inflate(R.layout.base_viewpage_fragment_tab_item, null, false);
        ((TextView)View.findViewById(R.id.tab_title)).setText(Title);
        mTabStrip.addTab(View);
    }
    public void SnapToScreen(int pos)
    {
        // Updates both views so the tab highlight and the visible screen stay in step.
        mTabStrip.setCurrentItem(pos);
        ScrollMain.snapToScreen(pos);
    }
    void InitView(View RootView)
    {
        mTabStrip = (PagerSlidingTabStrip)RootView.findViewById(R.id.pager_tabstrip);
        mTabStrip.setAllowWidthFull(true);
        Drawable dSliciding = mTabStrip.getResources().getDrawable(R.drawable.image_sliding_block);
        mTabStrip.setSlidingBlockDrawable(dSliciding);
        // The strip works without a ViewPager, so screen changes come only through the click
        // listener and SnapToScreen.
        mTabStrip.setDisableViewPager(true);

        addTab("报告");
        addTab("详细报告");
        addTab("行驶姿态");
        addTab("发动机心电图");

        mTabStrip.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener()
        {
            @Override
            public void onClickTab(View view, int index)
            {
                ScrollMain.snapToScreen(index);
            }
        });

        // Assigned after the click listener is registered. The listener reads the field at click
        // time, so this order works.
        this.ScrollMain = (MyScrollLayout)RootView.findViewById(R.id.ScrollMain);

        CDataTabResultSummery.Instance().InitListBase(this.ScrollMain, R.id.data_reportlist);
        CDataTabResultDetailReport.Instance().InitDisp(this.ScrollMain.findViewById(R.id.data_report));
        CDataTabVDEvent.Instance().InitDisp(this.ScrollMain.findViewById(R.id.data_event));

        CDataTabDetectionList.Instance().Init(this.ScrollMain.findViewById(R.id.data_detection));
    }

    boolean onExitKeyDown()
    {
        // Away from the first screen, back returns to it and the key is consumed (true). On the
        // first screen it returns false so the caller handles the key.
        if(0 != this.ScrollMain.GetCurrScreen())
        {
            SnapToScreen(0);
            return true;
        }
        return false;
    }
}
