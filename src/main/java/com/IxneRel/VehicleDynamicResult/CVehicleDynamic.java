/*
 * Drives the vehicle dynamics screen, a five-page scrolling layout with a five-item tab menu.
 * InitView finds the views, wires the tabs and initializes each page's singleton. Tab clicks go
 * through Menu2PageIdx to snapToScreen, which scrolls, restyles the tabs and calls OnDisplay when
 * the page actually changed. The static weak reference lets other code call SnapToScreen on the
 * most recently constructed instance. The start-working helper's callbacks jump to the event page
 * when work starts and re-query the summaries when it stops. InitView must run before any snap,
 * because it fills mScrollMain and the tab arrays.
 */
package com.IxneRel.VehicleDynamicResult;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.VDCommon.CStartWorking;

import java.lang.ref.WeakReference;

public class CVehicleDynamic {
    /**
     * Indexed by page number. Entry 2 is the same in both arrays and is skipped when restyling.
     */
    static int[] NormalIcons = { R.drawable.vehicledynamiclogo_n, R.drawable.vehiclemenu3, R.drawable.normal1, R.drawable.vs_n, R.drawable.vehiclemenu4 };
    static int[] SelectedIcons = { R.drawable.vehicledynamiclogo_s, R.drawable.vehiclemenu3_2, R.drawable.normal1, R.drawable.vs_s, R.drawable.vehiclemenu4_2 };
    public MyScrollLayout mScrollMain;
    Activity MyActivity = null;
    private View MainView;

    static CVehicleDynamic instance;
    /**
     * Set by every constructor call, so it points at the last instance built, which is not
     * necessarily the one Instance() returns.
     */
    static WeakReference<CVehicleDynamic> that = null;
    public static CVehicleDynamic Instance() {
        if(instance==null)
            instance = new CVehicleDynamic();
        return instance;
    }
    public CVehicleDynamic(){that = new WeakReference<>(this); }

    private ImageView[] mImageViews = new ImageView[5];
    private TextView[] mTextViews = new TextView[5];
    View.OnClickListener TabsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the menu index that InitView stored on each tab item.
            int idx = (Integer)view.getTag();
            int page = Menu2PageIdx(idx);
            snapToScreen(page);
        }

    };

    /**
     * For example, page 3 gives tab 3 the selected icon and orange text, and tabs 0, 1 and 4 the
     * normal icon and grey text.
     */
    void FlipMenuDisp(int page){
        for(int i=0;i<mImageViews.length;i++){
            // the middle tab keeps its icon and text color
            if(2==i)
                continue;
            if(i==page){
                mImageViews[i].setImageResource(SelectedIcons[i]);
                mTextViews[i].setTextColor(Color.parseColor("#FE6A20"));
            }
            else{
                mImageViews[i].setImageResource(NormalIcons[i]);
                mTextViews[i].setTextColor(Color.parseColor("#818080"));
            }
        }
    }

    public void snapToScreen(int whichScreen) {
        // The current page is read before snapping, so the comparison below can tell whether the
        // page changed.
        int oldScreen = mScrollMain.GetCurrScreen();
        mScrollMain.snapToScreen(whichScreen);
        FlipMenuDisp(whichScreen);
        if(whichScreen!=oldScreen)
            OnDisplay();
    }

    public int GetCurrScreen(){return mScrollMain.GetCurrScreen();}

    public static void SnapToScreen(int page){
        // Does nothing if no instance exists or if it has been collected.
        CVehicleDynamic obj = that.get();
        if(obj==null)
            return;
        obj.snapToScreen(page);
    }

    void InitStartWork(View v){
        // Registers the start callback together with the helper's labels and code. The stop
        // callback is set separately on the same shared helper.
        CStartWorking.Instanc().Init(MyActivity, MainView,new Runnable() {
            @Override
            public void run() {
                OnStartingWork();
            }
        }, "操控路测","操控路测","档把边",0x5c);
        CStartWorking.Instanc().OnStopWorking = new Runnable() {
            @Override
            public void run() {
                OnStopWork();
            }
        };
    }

    public void InitView(Activity act){
        Activity lastAct = MyActivity;
        MyActivity = act;
        CFuncCommon.InitTransStatusBar(act,"#ECECEC",true);

        MainView = act.findViewById(R.id.VehiecleDynamic);
        mScrollMain = (MyScrollLayout) MainView.findViewById(R.id.VDScrollMain);
        LinearLayout menu = (LinearLayout) MainView.findViewById(R.id.VDTabMenu);
        // Expects the menu to have five children, each with an image at child 0 and a text at
        // child 1.
        for(int i=0;i<5;i++){
            LinearLayout item = (LinearLayout)menu.getChildAt(i);
            item.setOnClickListener(TabsOnClickListener);
            item.setTag(i);
            mImageViews[Menu2PageIdx(i)] = (ImageView)item.getChildAt(0);
            mTextViews[Menu2PageIdx(i)] = (TextView)item.getChildAt(1);
        }

        MainView.findViewById(R.id.main_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for the main screen is refused while work is running.
                if (CStartWorking.Instanc().IsWorking()) {
                    CAutoApp.Tips("请停止工作再退出");
                    return;
                }
                MainActivity.Instance().snapToScreen(0);
            }
        });

        CPageQuerySummery.Instance().InitListBase(MainView, R.id.vd_page0);
        CPageReports.Instance().InitView(MainView.findViewById(R.id.vd_page1));
        CPageEvent.Instance().InitDisp(MainView, R.id.vd_page2);

        CPageComp.Instance().InitListBase(MainView.findViewById(R.id.vd_page3));
        CPageDiscorvery.Init(MainView.findViewById(R.id.vd_page4));
        InitStartWork(MainView);
    }

    void OnStartingWork(){
        // Ignored until InitView has set an activity.
        if(MyActivity==null)
            return;

        snapToScreen(2);
        CPageEvent.Instance().DoAtStartWorking();
    }

    void OnStopWork(){
        CPageQuerySummery.Instance().Query();
        CReportTabResultSummery.Instance().Query();
    }

    public boolean onExitKeyDown(){
        // Back from any page other than 1 jumps to page 1 and consumes the key. On page 1, the
        // reports page decides what happens.
        if(GetCurrentScreen()!=1){
            CVehicleDynamic.SnapToScreen(1);
            return true;
        }
        return CPageReports.Instance().onExitKeyDown();
    }

    private int GetCurrentScreen(){
        return mScrollMain.GetCurrScreen();
    }

    public void OnDisplay(){
        // Resets the summary pages' in-flight flags before refreshing, so the queries that follow
        // are not skipped.
        CPageQuerySummery.Instance().IsQuery = false;
        CPageQuerySummery.Instance().OnDisplay();
        CReportTabResultSummery.Instance().IsQuery = false;
        CPageComp.Instance().Query();
        // Only pages 1 and 4 get an extra refresh.
        if(GetCurrentScreen()==1){
            CPageReports.Instance().OnDisplay();
        }else if(4 == GetCurrentScreen()){
            CPageDiscorvery.Instance().OnDisplay();
        }
    }
    // menu order matches page order
    int Menu2PageIdx(int menu){
        return menu;
    }
}
