/*
 * Builds a four-tab report page in which a tab strip and a paged scroll layout stay index-aligned,
 * so tab n maps to screen n. InitView must run once before SnapToScreen or onExitKeyDown, because
 * it assigns both views and hands each screen's subview to the matching data-tab singleton.
 * Instance returns one shared object, so that view state persists between calls.
 */
package com.IxneRel.NewCarDetection;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.R;

import net.bravevel.app.widget.PagerSlidingTabStrip;

public class CPageReports {
    private static CPageReports sInstance;
    public static CPageReports Instance() {
        if (sInstance == null)
            sInstance = new CPageReports();
        return sInstance;
    }

    PagerSlidingTabStrip mTabStrip;

    /**
     * Inflates the tab item with no parent and appends it to the strip. The order of calls fixes
     * each tab's index, so reordering them would misalign tabs and screens.
     */
    void addTab(final String title) {
        View view = LayoutInflater.from(mTabStrip.getContext()).inflate(R.layout.base_viewpage_fragment_tab_item, null, false);
        TextView tabView = view.findViewById(R.id.tab_title);
        tabView.setText(title);
        mTabStrip.addTab(view);
    }

    MyScrollLayout ScrollMain;

    public static void onPause() { }
    public static void onResume() { }
    public static void onDestroy() { }

    void InitView(View view) {
        mTabStrip = view.findViewById(R.id.pager_tabstrip);
        mTabStrip.setAllowWidthFull(true);
        Drawable drawable = mTabStrip.getResources().getDrawable(R.drawable.image_sliding_block);
        mTabStrip.setSlidingBlockDrawable(drawable);
        // The strip runs without a ViewPager, so selection changes come only from the click
        // listener and from SnapToScreen.
        mTabStrip.setDisableViewPager(true);

        addTab("报告");
        addTab("详细报告");
        addTab("行驶姿态");
        addTab("发动机心电图");

        // The listener reads ScrollMain only when a tab is clicked, and by then the assignment
        // further down this method has run.
        mTabStrip.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener() {
            @Override
            public void onClickTab(View v, int position) {
                ScrollMain.snapToScreen(position);
            }
        });

        ScrollMain = view.findViewById(R.id.ScrollMain);
        CDataTabResultSummery.Instance().InitListBase(ScrollMain, R.id.data_reportlist);
        CDataTabResultDetailReport.Instance().InitDisp(ScrollMain.findViewById(R.id.data_report));
        CDataTabVDEvent.Instance().InitDisp(ScrollMain.findViewById(R.id.data_event));
        CDataTabDetectionList.Instance().Init(ScrollMain.findViewById(R.id.data_detection));
    }

    /**
     * Moves the strip highlight and the scroll layout together so both show the same index.
     */
    public void SnapToScreen(int i) {
        mTabStrip.setCurrentItem(i);
        ScrollMain.snapToScreen(i);
    }

    /**
     * When a page other than the first is shown, this returns to page 0 and returns true to
     * consume the exit key. On page 0 it returns false so the caller may exit.
     */
    boolean onExitKeyDown() {
        if (ScrollMain.GetCurrScreen() != 0) {
            SnapToScreen(0);
            return true;
        }
        return false;
    }
}
