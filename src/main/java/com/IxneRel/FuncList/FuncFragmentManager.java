/*
 * Builds the five-tab pager inside the main activity and offers static helpers that reach each tab
 * through the shared adapter mTabsAdapter2, by fixed index: 0 detection, 1 test list, 2 report, 3
 * summary, 4 driving map. The constructor must run before the helpers, because most of them
 * dereference mTabsAdapter2 without checking it; only the four lifecycle forwarders check it for
 * null. getFragment can return null for a tab whose fragment does not exist yet, and the getters
 * then return null. Tab clicks, sharing and date selection all go through this class to switch
 * pages and redraw the fragment's display object.
 */
package com.IxneRel.FuncList;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.StartupPop.CStartupPopup;
import com.amap.api.maps2d.MapView;

import net.bravevel.app.adapter.ViewPageFragmentAdapter;
import net.bravevel.app.widget.NoScrollViewPager;
import net.bravevel.app.widget.PagerSlidingTabStrip;

//管理Fragment，一些功能点函数
public class FuncFragmentManager {

    /**
     * Set by the constructor. The order of the addTab calls there fixes the indices that every
     * helper passes to getFragment.
     */
    public static ViewPageFragmentAdapter mTabsAdapter2;

    static void DatachangedNotifFuncDetection() {
        FuncFragmentDetection fragment = (FuncFragmentDetection) mTabsAdapter2.getFragment(0);
        if (null == fragment)
            return;
        fragment.NotifDataChanged();
    }

    static CFuncDetection GetFuncDetection() {
        FuncFragmentDetection fragment = (FuncFragmentDetection) mTabsAdapter2.getFragment(0);
        if (null == fragment)
            return null;
        return fragment.GetCurrDispMgr();
    }

    static CFuncRPMTestList GetFuncRPMTestList() {
        FuncFragmentRMPList fragment = (FuncFragmentRMPList)mTabsAdapter2.getFragment(1);
        if (null == fragment)
            return null;
        return fragment.DispMng;
    }

    static CFuncTestSummery GetFuncSummery() {
        FuncFragmentSummery fragment = (FuncFragmentSummery) mTabsAdapter2.getFragment(3);
        if (null == fragment)
            return null;
        return fragment.DispMng;
    }

    static CFuncDrvMap GetFuncDrvMap() {
        FuncFragmentDrvMap fragment = (FuncFragmentDrvMap) mTabsAdapter2.getFragment(4);
        if (null == fragment)
            return null;
        return fragment.DispMng;
    }

    /**
     * The fragment is looked up when the runnable runs, 100 ms after posting on the calling
     * thread's looper, not at posting time. A report fragment created by a preceding
     * setCurrentItem(2) within that delay is therefore still found.
     */
    static void DispReportSummery() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FuncFragmentReport fragment = (FuncFragmentReport)mTabsAdapter2.getFragment(2);
                if (fragment == null)
                    return;
                fragment.ReportSummery.Disp(null);
            }
        }, 100);
    }

    /**
     * Returns whatever the adapter holds at index 2, which is null while the report fragment does
     * not exist.
     */
    static FuncFragmentReport GetFuncReport() {
        return (FuncFragmentReport)mTabsAdapter2.getFragment(2);
    }

    public FuncFragmentManager(MainActivity main) {

        View v2 = main.findViewById(R.id.func_detectionv2);
        PagerSlidingTabStrip mTabs = (PagerSlidingTabStrip) v2.findViewById(R.id.pager_tabstrip);
        NoScrollViewPager mViewPager = (NoScrollViewPager) v2.findViewById(R.id.pager);

        mViewPager.setNoScroll(true);

        mTabsAdapter2 = new ViewPageFragmentAdapter(main.getSupportFragmentManager(), mTabs, mViewPager);
        mTabsAdapter2.addTab("心电图", "", FuncFragmentDetection.class, new Bundle());

        // When the date number is 0, tab 1 is titled "无数据" and the summary tab reads "共0天".
        // Otherwise tab 1 shows the number and the summary tab shows the storage count, for
        // example "共7天" for 7 stored days.
        long dt = CTodayString.Instance().GetDateNum();
        int dayNum = 0;
        if (0 == dt) {
            mTabsAdapter2.addTab("无数据", "", FuncFragmentRMPList.class, new Bundle());
        }
        else {
            mTabsAdapter2.addTab(String.format("%d", dt), "", FuncFragmentRMPList.class, new Bundle());
            dayNum = CStorageManager.Instance().GetStorageCount();
        }
        mTabsAdapter2.addTab("检测报告", "", FuncFragmentReport.class, new Bundle());
        mTabsAdapter2.addTab(String.format("共%d天", dayNum), "", FuncFragmentSummery.class, new Bundle());
        mTabsAdapter2.addTab("驾驶得分", "", FuncFragmentDrvMap.class, new Bundle());
        mTabsAdapter2.setCurrentItem(0);

        // The badge on the report tab is shown exactly when the "GrantToUseR" permission is not
        // granted.
        if (false == CPayManager.Instance().IsGrantToUse("GrantToUseR")) {
            mTabsAdapter2.showPageTitleBadge(2, true);
        }
        else {
            mTabsAdapter2.showPageTitleBadge(2, false);
        }

        mTabsAdapter2.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener() {
            @Override
            public void onClickTab(View v, int position) {
                // Tab 1 redraws the test list. Tab 2 shows the payment popup when access is not
                // granted, but redraws the report summary in either case.
                if (position == 1) {
                    CFuncRPMTestList rl = GetFuncRPMTestList();
                    if (null == rl)
                        return;
                    rl.Disp();
                }
                else if (position == 2) {
                    if (false == CPayManager.Instance().IsGrantToUse("GrantToUseR")) {
                        CStartupPopup.Instance().DispOptionStartUP("GrantToUseR", "需要网络，检查软件是否已经付费");
                    }
                    DispReportSummery();
                }
            }
        });

    }

    /**
     * Switches to the detection tab before passing the live results on, so they are drawn on the
     * visible page.
     */
    public static void WorkingDisp(CCalcResults rsl, CCalcResultCollector cmpr) {
        mTabsAdapter2.setCurrentItem(0);

        FuncFragmentDetection fragment = (FuncFragmentDetection)mTabsAdapter2.getFragment(0);
        if (null == fragment)
            return;

        fragment.WorkingDisp(rsl, cmpr);
    }

    /**
     * Resets CTodayString to today and its last test index before notifying, so the detection list
     * rebuilds from current data.
     */
    public static void StopWorkDisp() {
        CTodayString.Instance().SetToday();
        CTodayString.Instance().SeekLastRPMTestIdx();

        mTabsAdapter2.setCurrentItem(0);

        DatachangedNotifFuncDetection();
    }

    public static void DoDispReportSummery() {
        mTabsAdapter2.setCurrentItem(2);
        DispReportSummery();
    }

    /**
     * The index is stored in CTodayString before the fragment is looked up, so it is recorded even
     * when the detection fragment does not exist yet.
     */
    public static void SeekRPMTestIdx(int in_idx) {

        CTodayString.Instance().RPMTestIdx = in_idx;

        mTabsAdapter2.setCurrentItem(0);

        FuncFragmentDetection fragment = (FuncFragmentDetection)mTabsAdapter2.getFragment(0);
        if (null == fragment)
            return;

        fragment.setCurrentItem(in_idx);
    }

    public static void RefreshDetection() {
        FuncFragmentDetection fragment = (FuncFragmentDetection)mTabsAdapter2.getFragment(0);
        if (null == fragment)
            return;

        fragment.NotifDataChanged();
    }

    /**
     * Unlike DispReportSummery, this draws the summary right after switching tabs, with no delay,
     * and stops at the popup when access is not granted.
     */
    public static void SeekDispReportDetail() {
        if (false == CPayManager.Instance().IsGrantToUse("GrantToUseR")) {
            CStartupPopup.Instance().DispOptionStartUP("GrantToUseR", "需要网络，检查软件是否已经付费");
            return;
        }
        mTabsAdapter2.setCurrentItem(2);

        FuncFragmentReport rp = GetFuncReport();
        rp.ReportSummery.Disp(null);

    }

    public static void ShareReport(boolean bLocalOnly) {
        FuncFragmentReport rp = GetFuncReport();
        rp.Share(bLocalOnly);
    }

    /**
     * Nothing changes if SetDateNum returns non-zero or no storage detail exists. Otherwise tab 1
     * is retitled with the date number, and the pager switches to tab 1 only when bDispRptAndSumm
     * is false.
     */
    public static void SelectDateNum(long theDateNum, boolean bDispRptAndSumm) {
        int rt = CTodayString.Instance().SetDateNum(theDateNum);
        if (rt != 0)
            return;
        if (null == CTodayString.Instance().GetStorageDetail())
            return;
        mTabsAdapter2.setPageTitle2(1, String.format("%d", theDateNum));

        if (false == bDispRptAndSumm)
            mTabsAdapter2.setCurrentItem(1);
    }

    /**
     * Sharing depends on the visible tab. Tabs 0 and 4 capture the screen through main.ShareBase,
     * tabs 1 to 3 use their own display object, and any other index does nothing.
     */
    public static void Share(final MainActivity main, boolean bLocalOnly) {
        int curridx = mTabsAdapter2.getCurrentItem();
        if (curridx == 0) {
            if (bLocalOnly)
                main.ShareBase.ScreenShot();
            else
                main.ShareBase.Share();
        }
        else if (curridx == 1) {
            CFuncRPMTestList sl = FuncFragmentManager.GetFuncRPMTestList();
            sl.Share(bLocalOnly);
        }
        else if (curridx == 2) {
            ShareReport(bLocalOnly);
        }
        else if (curridx == 3) {
            final CFuncTestSummery sl = FuncFragmentManager.GetFuncSummery();
            sl.Share(bLocalOnly);
        }
        else if (curridx == 4) {
            if (bLocalOnly)
                main.ShareBase.ScreenShot();
            else
                main.ShareBase.Share();
        }
    }

    /**
     * Switches to the detection tab and asks its share helper for the full long picture.
     */
    public static void CreateLongPicture(boolean bLocalOnly) {

        mTabsAdapter2.setCurrentItem(0);

        FuncFragmentDetection fragment = (FuncFragmentDetection)mTabsAdapter2.getFragment(0);
        if (null == fragment)
            return;

        fragment.Share.ShareAll();

    }

    /**
     * Returns a map only while the driving tab is current, so callers get null for every other
     * page.
     */
    public static MapView GetVisibleMapView() {
        int curridx = mTabsAdapter2.getCurrentItem();
        if (curridx != 4)
            return null;
        return GetFuncDrvMap().mMapView;
    }

    /**
     * These forwarders may run before the constructor, so they check the adapter first, then call
     * the map only if the driving fragment has built its display.
     */
    public static void onResume() {
        if (mTabsAdapter2 == null)
            return;
        if (GetFuncDrvMap() != null)
            GetFuncDrvMap().onResume();
    }

    public static void onPause() {
        if (mTabsAdapter2 == null)
            return;
        if (GetFuncDrvMap() != null)
            GetFuncDrvMap().onPause();
    }

    public static void onDestroy() {
        if (mTabsAdapter2 == null)
            return;
        if (GetFuncDrvMap() != null)
            GetFuncDrvMap().onDestroy();
    }

    public static void onSaveInstanceState(Bundle outState) {
        if (mTabsAdapter2 == null)
            return;
        if (GetFuncDrvMap() != null)
            GetFuncDrvMap().onSaveInstanceState(outState);
    }
}
