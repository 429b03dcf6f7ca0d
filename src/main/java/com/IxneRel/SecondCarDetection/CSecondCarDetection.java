/*
 * Drives the second-car-detection main screen. InitView finds the outer scroll layout, wires the
 * five bottom tabs by child index and tag, sets up the back logo, initialises each page singleton,
 * and hooks the start/stop-working callbacks. Selecting a tab scrolls the layout and recolours
 * icons and labels, and tab 2 is ignored throughout. Starting work queries the detail report and
 * events for the chosen car, shows the reports page, then picks an inner reports tab. Stopping
 * saves events and re-queries the summary. OnDisplay starts the queries for the list pages.
 */
package com.IxneRel.SecondCarDetection;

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

public class CSecondCarDetection {

    static CSecondCarDetection instance;

    public static CSecondCarDetection Instance() {
        if (null == instance) {
            instance = new CSecondCarDetection();
        }
        return instance;
    }

    public MyScrollLayout mScrollMain;

    public CSecondCarDetection() {
    }

    public int GetLayoutId() {
        return R.layout.newcar_main;
    }

    Activity MyActivity;


    /**
     * Drawables indexed by bottom-tab position 0 to 4. Index 2 has the same image in both arrays,
     * and FlipMenuDisp never touches it.
     */
    static int[] NormalIcons = {R.drawable.carnewn, R.drawable.vehiclemenu3, R.drawable.normal1, R.drawable.vs_n, R.drawable.invite_n};
    static int[] SelectedIcons = {R.drawable.carnew, R.drawable.vehiclemenu3_2, R.drawable.normal1, R.drawable.vs_s, R.drawable.invite_s};

    /**
     * Filled in InitView from the first five children of R.id.lllayout: child 0 of each is the
     * icon and child 1 is the label.
     */
    private ImageView[] mImageViews = new ImageView[5];
    private TextView[] mTextViews = new TextView[5];

    //刷新大拇指indexImageView 的显示
    void FlipMenuDisp(int clickIndex)
    {

        int i = 0;
        // Example: for clickIndex 3, tab 3 gets vs_s and orange text, tabs 0, 1 and 4 get their
        // normal icons and grey text, and tab 2 is left alone.
        for (; i < mImageViews.length; i++) {

            // tab 2 has no selected state
            if (2 == i)
                continue;

            if (i == clickIndex) {
                mImageViews[i].setImageResource(SelectedIcons[i]);
                mTextViews[i].setTextColor(Color.parseColor("#FE6A20"));
            } else {
                mImageViews[i].setImageResource(NormalIcons[i]);
                mTextViews[i].setTextColor(Color.parseColor("#818080"));
            }
        }
    }

    View.OnClickListener TabsOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v) {

            // The tag is the int stored by setTag in InitView; toString and valueOf turn it back
            // into the tab index.
            int clickIndex = Integer.valueOf(v.getTag().toString());
            if (2 == clickIndex)
                return;

            SnapToScreen(clickIndex);
        }
    };


    /**
     * Relies on mScrollMain, so InitView must have run first.
     */
    public void SnapToScreen(int which)
    {
        mScrollMain.snapToScreen(which);
        FlipMenuDisp(which);
    }

    void InitStartWork(View RootView)
    {
        CStartWorking.Instanc().TestTime = -1;
        // The first Runnable becomes the start callback inside CStartWorking; the stop callback is
        // set on the next statement.
        CStartWorking.Instanc().Init(MyActivity,RootView, new Runnable()
        {
            @Override
            public void run()
            {
                OnStartingWork();
            }
        });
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
        // The car name comes from the car manager and is shared by both queries.
        String CarName = CInputDetectionCarManager.Instance().CarName;
        CDataTabResultDetailReport.Instance().Query(CarName);
        CDataTabVDEvent.Instance().SetOnNewEventListener();
        CDataTabVDEvent.Instance().Query(CarName);
        SnapToScreen(1);
        // The Handler binds to the calling thread's Looper. After 500 ms it picks an inner reports
        // tab: 2 when the selected task is a running detection, otherwise 3.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (CSelectTaskDialog.IsRunningDetection)
                    CPageReports.Instance().SnapToScreen(2);
                else
                    CPageReports.Instance().SnapToScreen(3);
            }
        }, 500);

    }
    void OnStopWork()
    {

        // vd_inhand is hidden and its animation stopped before the event data is saved.
        CDataTabVDEvent.Instance().vd_inhand.clearAnimation();
        CDataTabVDEvent.Instance().vd_inhand.setVisibility(View.GONE);
        CDataTabVDEvent.Instance().SaveData();

        // Clears the summary's in-flight flag first, so its Query is not skipped by that guard.
        CDataTabResultSummery.Instance().IsQuery = false;
        CDataTabResultSummery.Instance().Query();
        SnapToScreen(1);
        // Outer screen 1 shows the reports page; inner screen 0 shows its first tab.
        CPageReports.Instance().SnapToScreen(0);
    }

    public void InitView(Activity activity) {
        MyActivity = activity;
        LinearLayout Layout;

        View RootView = activity.findViewById(R.id.SecondCarDetction);

        mScrollMain = (MyScrollLayout) RootView.findViewById(R.id.NewCarScrollMain);

        Layout = (LinearLayout) RootView.findViewById(R.id.lllayout);
        for (int i = 0; i < mImageViews.length; i++) {

            // Each of the first five children is cast to LinearLayout, and its tag records its
            // index for TabsOnClickListener.
            LinearLayout childAt = (LinearLayout) Layout.getChildAt(i);
            childAt.setOnClickListener(TabsOnClickListener);
            childAt.setTag(i);

            mImageViews[i] = (ImageView) childAt.getChildAt(0);
            mTextViews[i] = (TextView) childAt.getChildAt(1);
        }

        final View iv_back = RootView.findViewById(R.id.main_logo);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While work is running, leaving is refused with a tip. Otherwise the main
                // activity moves to screen 0 and this activity finishes.
                if (CStartWorking.Instanc().IsWorking())
                {
                    CAutoApp.Tips("请停止工作再退出");
                    return;
                }
                com.IxneRel.Main.MainActivity.Instance().snapToScreen(0);
                MyActivity.finish();
            }
        });



        // Each page gets its own container view; CPageHelp looks up its list inside RootView by
        // id.
        CPageHelp.Instance().InitListBase(RootView, R.id.vd_page0);
        CPageReports.Instance().InitView(RootView.findViewById(R.id.vd_page1));
        CPageComp.Instance().InitListBase(RootView.findViewById(R.id.vd_page3));
        CPageDiscovery.Instance().InitListBase(RootView.findViewById(R.id.vd_discovery));

        // Runs last, after the pages it will later query have been initialised.
        InitStartWork(RootView);
    }


    public boolean onExitKeyDown ()
    {
        // From any screen except 1, back goes to screen 1 and is consumed. On screen 1 the reports
        // page decides, returning to its first tab or passing the key on.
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
        // CPageHelp and CPageDiscovery ignore this call while an earlier request of theirs is
        // still pending.
        CPageHelp.Instance().Query();
        CDataTabResultSummery.Instance().Query();
        CPageDiscovery.Instance().Query();

        CPageComp.Instance().Query();

    }
}
