/*
 * A single shared manager for the detection page: InitView builds a tab strip over a horizontal
 * scroll layout and creates the panels behind it. Tabs 0 to 3 go with the detection list, the RPM
 * test list, the test summary and the driving map. Tab index and screen index are kept equal, so
 * every selection is sent to both the strip and ScrollMain. Static entry points let other code
 * switch tabs, select a date, share the current tab and forward lifecycle calls to the map panel.
 * They reach the panels through Instance(), so InitView must have run before the ones without null
 * checks are called.
 */
package com.IxneRel.NVHDetection;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.FuncDetectionDisp.CFuncDetectionList;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.amap.api.maps2d.MapView;

import net.bravevel.app.widget.PagerSlidingTabStrip;

public class CFuncFragmentManager {
    /**
     * Created lazily on the first Instance call; its fields stay null until InitView runs.
     */
    private static CFuncFragmentManager sInstance;
    private CFuncFragmentManager() {
    }
    public static CFuncFragmentManager Instance() {
        if (sInstance == null)
            sInstance = new CFuncFragmentManager();
        return sInstance;
    }

    PagerSlidingTabStrip mTabStrip;

    MyScrollLayout ScrollMain;
    void addTab(String title){
        View v = LayoutInflater.from(mTabStrip.getContext()).inflate(R.layout.base_viewpage_fragment_tab_item, null, false);
        ((TextView) v.findViewById(R.id.tab_title)).setText(title);
        mTabStrip.addTab(v);
    }

    CFuncRPMTestList FuncRPMTestList;
    CFuncTestSummery FuncTestSummery;
    CFuncDrvMap FuncDrvMap;
    CFuncDetectionList FuncDetectionList = null;

    public void InitView(View view){
        CFuncDetectionList list = this.FuncDetectionList;


        mTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pager_tabstrip);
        // If tabs are already present, the page was built earlier; returning keeps the existing
        // panels and stops the tabs from being added twice.
        if(mTabStrip.getTabCount() > 0){
            return;
        }
        ScrollMain = (MyScrollLayout) view.findViewById(R.id.NVHDataScrollMain);

        mTabStrip.setAllowWidthFull(true);
        //初始化 mTabStrip
        Drawable mSlidingBlockDrawable = mTabStrip.getResources().getDrawable(R.drawable.image_sliding_block);
        mTabStrip.setSlidingBlockDrawable(mSlidingBlockDrawable);
        // The strip does not drive a ViewPager; the click listener below routes tab clicks to
        // ScrollMain.
        mTabStrip.setDisableViewPager(true);

        FuncDetectionList = new CFuncDetectionList();
        FuncDetectionList.Init((ViewGroup)ScrollMain.findViewById(R.id.func_detection),true);
        FuncRPMTestList = new CFuncRPMTestList(ScrollMain.findViewById(R.id.func_RMPList));

        FuncTestSummery = new CFuncTestSummery(ScrollMain.findViewById(R.id.func_Summery));
        FuncDrvMap = new CFuncDrvMap();
        FuncDrvMap.Init(ScrollMain.findViewById(R.id.func_drv));

        // Tab order fixes the indices used elsewhere: 0 detection, 1 the selected date, 2 the
        // number of stored days, 3 the driving score.
        addTab("心电图");


        long DateNum = CTodayString.Instance().GetDateNum();
        int Capacity = CStorageManager.Instance().GetStorageCount();
        // A date number of 0 means no day is selected, so the tab shows a dash.
        if(0 == DateNum) {
            addTab("-");
        }
        else {
            addTab(String.format("%d",DateNum));
        }
        addTab(String.format("共%d天",Capacity));
        addTab("驾驶得分");

        mTabStrip.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener() {
            @Override
            public void onClickTab(View v, int index) {
                // The RPM list is redrawn each time its tab is clicked, before the layout scrolls
                // to it.
                if(1 == index){
                    FuncRPMTestList.Disp();
                }
                ScrollMain.snapToScreen(index);
            }
        });
    }

    static CFuncRPMTestList GetFuncRPMTestList() {
        return Instance().FuncRPMTestList;
    }
    public static CFuncTestSummery GetFuncSummery() {
        return Instance().FuncTestSummery;
    }
    static CFuncDrvMap  GetFuncDrvMap() {
        return Instance().FuncDrvMap;
    }
    static CFuncDetectionList GetFuncDetectionList() {
        return Instance().FuncDetectionList;
    }

    //选择某一个选卡
    public static void setCurrentItem(int item) {
        // The strip and the scroll layout are moved together so the highlighted tab always matches
        // the visible screen.
        Instance().mTabStrip.setCurrentItem(item);
        Instance().ScrollMain.snapToScreen(item);
    }
    static int getCurrentItem() {
        return Instance().mTabStrip.getCurrentItem();
    }

    //工作中显示
    public static void WorkingDisp(CCalcResults EvtNotify,CCalcResultCollector ResultCollector,int UserId) {
        setCurrentItem(0);  //精测操作时。默认选中精测卡
        if(null != GetFuncDetectionList())
            GetFuncDetectionList().WorkingDisp(EvtNotify,ResultCollector,UserId);
    }

    //开始工作
    public static void StartWorkDisp() {
        setCurrentItem(0);      //精测操作时。默认选中精测卡

        if(null != GetFuncDetectionList())
            GetFuncDetectionList().BeginWorkingDisp();                //显示精测工作卡片
    }
    //结束工作
    public static void StopWorkDisp() {
        // The selected day is reset to today and the RPM test index is re-sought before the
        // detection list is refreshed.
        CTodayString.Instance().SetToday();
        CTodayString.Instance().SeekLastRPMTestIdx();

        setCurrentItem(0);      //精测操作时。默认选中精测卡

        FuncDetectionListNotifDataChanged();

        if(null != GetFuncDetectionList())
            GetFuncDetectionList().DispJoinWXG();
    }
    //滑动精测卡片
    public static void SeekRPMTestIdx(int Idx){
        // The index is stored first so that CTodayString agrees with the card the list scrolls to.
        CTodayString.Instance().RPMTestIdx = Idx;
        setCurrentItem(0);      //精测操作时。默认选中精测卡
        if(null != GetFuncDetectionList())
            GetFuncDetectionList().setCurrentItem(Idx);
    }

    static void NotifyFuncDetectionListReady() {
        // Must be called after InitView, because the listener is set without a null check. After a
        // delete, it retitles tab 1 with the date CTodayString now holds and tab 2 with the new
        // day count.
        GetFuncDetectionList().SetOnDeleteAllListener(new CFuncDetectionList.OnDeleteAllListener() {
            @Override
            public void OnDeleteDatenum(long DateNum) {
                long DateNum2 = CTodayString.Instance().GetDateNum();          //精测卡片停留时，删除日期需要调整为最新日期
                Instance().mTabStrip.setPageTitle2(1,String.format("%d",DateNum2));
                String TabStripStr = String.format("共%d天",CStorageManager.Instance().GetStorageCount());
                Instance().mTabStrip.setPageTitle2(2, TabStripStr);
            }
        });
    }

    public static void FuncDetectionListNotifDataChanged() {
        if(null != GetFuncDetectionList())
            GetFuncDetectionList().NotifDataChanged();

    }

    //设置为指定日期
    public static void SelectDateNum(long DateNum,boolean NotifyData) {
        // A non-zero result from SetDateNum rejects the date and nothing changes; a date whose
        // stored detail is gone is also ignored.
        if(0 != CTodayString.Instance().SetDateNum(DateNum))
            return;

        if(null == CTodayString.Instance().GetStorageDetail())     //原始采集的文件已被删除
            return;

        Instance().mTabStrip.setPageTitle2(1,String.format("%d",DateNum));

        // With NotifyData false, the date tab is opened and the detection list refreshed; callers
        // passing true, such as the driving page's swipe, stay on their tab. The RPM list is
        // queried in both cases.
        if(!NotifyData){
            setCurrentItem(1);
            FuncDetectionListNotifDataChanged();
        }

        GetFuncRPMTestList().Query();
    }

    public static void Share(MainActivity MainActivity,boolean SaveOnly) {
        int TabIndex = Instance().mTabStrip.getCurrentItem();
        // Tabs 0 and 3 are captured as a whole screen through the activity; tabs 1 and 2 let their
        // own panel build the picture.
        switch(TabIndex) {
            case 0:
            case 3:
                if(SaveOnly)
                    MainActivity.ShareBase.ScreenShot();
                else
                    MainActivity.ShareBase.Share();
                break;
            case 1:
                GetFuncRPMTestList().Share(SaveOnly);
                break;
            case 2:
                GetFuncSummery().Share(SaveOnly);
                break;
            default:
                break;
        }
    }

    public static void CreateLongPicture(boolean SaveOnly) {            //生产声波长图
        if(null != CFuncFragmentManager.GetFuncDetectionList())
            CFuncFragmentManager.GetFuncDetectionList().ShareAll();
    }

    public static MapView GetVisibleMapView() {
        // The map is handed out only while the driving tab, index 3, is selected; otherwise the
        // result is null.
        if(getCurrentItem()!=3)
            return null;
        return GetFuncDrvMap().mMapView;
    }

    public static void onResume() {
        // Lifecycle calls reach the map only once InitView has created the driving panel.
        if(null != GetFuncDrvMap()) {
            GetFuncDrvMap().onResume();
        }
    }
    public static void onPause() {
        if(null != GetFuncDrvMap()) {
            GetFuncDrvMap().onPause();
        }
    }
    public static void onDestroy() {
        if(null != GetFuncDrvMap()) {
            GetFuncDrvMap().onDestroy();
        }
    }
    public static void onSaveInstanceState(Bundle outState) {
        if(null != GetFuncDrvMap()) {
            GetFuncDrvMap().onSaveInstanceState(outState);
        }
    }

}
