/*
 * Shows one stored day of driving: the route on a map, the date and its position among stored
 * days, time, distance, speeds, brake and bump counts, a score out of 100 and a rate level with a
 * bonus count. Display requests go through a Handler that merges them and, after 100 ms, reads the
 * current day's storage detail from CTodayString, draws the route through AMapDrvRouteTrack and
 * fills the text views. Touch on the info area, through a CSeekBase, steps CTodayString to another
 * day and re-syncs FuncFragmentManager before redrawing. Days that score 90 or more over at least
 * 5000 metres are appended once each to a string kept in SharedPreferences, and its length gives
 * the bonus shown. Init must run on a root view before any display, and the host forwards the map
 * lifecycle calls.
 */
package com.IxneRel.FuncList;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.NorteTix.CRealTimeCalc;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageDetailAnylize;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.CXYAnylizer;
import com.RaldaTo.Common.MathFunc;
import com.RaldaTo.TimeUtils;
import com.IxneRel.Common.AMapDrvRouteTrack;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.zf.iosdialog.widget.iosAlertDialog;

import java.util.Date;

public class CFuncDrvMap {

    /**
     * Route drawer that owns the map overlay; the lifecycle methods below pass straight through to
     * it.
     */
    AMapDrvRouteTrack MapDrvRoute = new AMapDrvRouteTrack();
    /**
     * Public so screenshot code can grab the visible map; it stays null until Init runs.
     */
    public MapView mMapView = null;

    TextView func_drivingdays = null;

    /**
     * Concatenated entries of the form "$$" plus an 8-digit DateNum, e.g. DateNum 12345 gives
     * "$$00012345", 10 characters per entry; persisted under "BonusDateString2".
     */
    String BonusDateString = null;
    View ImageScore = null;
    TextView func_drv_score = null;
    Button func_drv_ratelevel = null;
    TextView func_drv_ratelevelnum = null;
    TextView drivingtime = null;
    TextView drivingmetre = null;
    TextView avgspeed = null;
    TextView maxspeed = null;
    TextView XYL = null;
    TextView XYH = null;
    TextView ZD = null;

    TextView XYD = null;
    TextView drv_tips_left = null;
    TextView drv_tips_right = null;

    /**
     * Score, metres and DateNum of the day last shown, overwritten on each redraw.
     */
    int DrvScoreRateLevel = 0;
    int DrvScore = 100;
    int DrvMeter = 0;
    long DrvDateNum = 0;
    SharedPreferences pref=null;
    SharedPreferences.Editor prefEditor = null;

    View MainView;

    /**
     * Leaves MainView null; the caller must call Init with a root view that holds the func_drv
     * layout ids.
     */
    public CFuncDrvMap() {
    }

    /**
     * Inflates the func_drv layout and keeps its v_drv view as MainView, which CreateView returns.
     */
    public CFuncDrvMap(MainActivity a) {
        Init(MainView = a.getLayoutInflater().inflate(R.layout.func_drv, null, false).findViewById(R.id.v_drv));
    }

    public View CreateView() {
        return MainView;
    }

    public void onDestroy(){
        if(MapDrvRoute==null) {return;}
        MapDrvRoute.onDestroy();
    }
    public void onResume(){
        if(MapDrvRoute==null) {return;}
        MapDrvRoute.onResume();
    }
    public void onPause(){
        if(MapDrvRoute==null) {return;}
        MapDrvRoute.onPause();
    }
    public void onSaveInstanceState(Bundle outState){
        if(MapDrvRoute==null) {return;}
        MapDrvRoute.onSaveInstanceState(outState);
    }

    /**
     * Records the day for the bonus only if it covers at least 5000 metres, is not already in the
     * string and scored 90 or more; commit writes the new string to SharedPreferences
     * synchronously.
     */
    void CalcBonus(CStorageDetail pStorageDetail,int score){
        if(pStorageDetail.getDrivingMetre()<5000){return;}//过滤掉过短的日期
        String DateStr=String.format("$$%08d",pStorageDetail.DateNum);
        // Containment on the "$$"-prefixed, zero-padded form keeps each day from being counted
        // twice.
        if(BonusDateString.contains(DateStr))
        {
            return;
        }
        if(score<90){return;}
        BonusDateString+=DateStr;
        prefEditor.putString("BonusDateString2",BonusDateString);
        prefEditor.commit();
        return;
    }

    /**
     * Loads the saved bonus string first, so CalcBonus can test for duplicates on the very first
     * display.
     */
    void Init(View view)
    {
        pref = view.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
        prefEditor = pref.edit();
        BonusDateString = pref.getString("BonusDateString2", "");
        prefEditor.apply();

        mMapView=(MapView) view.findViewById(R.id.AMapViewDrv);
        // The map view is created before the route tracker receives it.
        mMapView.onCreate(null);
        MapDrvRoute.Init(mMapView);
        func_drivingdays=(TextView)view.findViewById(R.id.func_drivingdays);
        InitId(view);
        Disp();
    }
    public void Disp()
    {
        CTodayString.Instance().NextDay(0);
        DelayDisp();
    }

    /**
     * Cancels any pending redraw before posting a new one, so rapid requests collapse into a
     * single DoDispDataHdl call 100 ms after the last request.
     */
    void DelayDisp()
    {
        HdlDisp.removeCallbacks(RunnableDisp);
        HdlDisp.postDelayed(RunnableDisp, 100);
    }
    /**
     * A negative result from NextDay means there is no day in that direction; the current display
     * is kept and a "no new data" tip is shown.
     */
    void DispNextData(int Direction)
    {
        if(CTodayString.Instance().NextDay(Direction)<0)
        {
            CAutoApp.Tips("没有新的数据");
            return;
        }
        // Keeps the fragment manager's selected date in step with CTodayString before redrawing.
        FuncFragmentManager.SelectDateNum(CTodayString.Instance().GetDateNum(),true);
        DelayDisp();
    }
    void InitId(View view) {
        ImageScore=view.findViewById(R.id.imageScore);
        func_drv_score=(TextView)view.findViewById(R.id.func_drv_score);
        func_drv_ratelevel=(Button)view.findViewById(R.id.func_drv_ratelevel);

        func_drv_ratelevelnum=(TextView)view.findViewById(R.id.func_drv_ratelevelnum);
        drivingtime=(TextView)view.findViewById(R.id.drivingtime);
        drivingmetre=(TextView)view.findViewById(R.id.drivingmetre);
        avgspeed=(TextView)view.findViewById(R.id.avgspeed);
        maxspeed=(TextView)view.findViewById(R.id.maxspeed);
        XYH=(TextView)view.findViewById(R.id.XYH);
        XYL=(TextView)view.findViewById(R.id.XYL);
        XYD=(TextView)view.findViewById(R.id.XYD);
        ZD=(TextView)view.findViewById(R.id.ZD);
        drv_tips_left=(TextView)view.findViewById(R.id.drv_tips_left);
        drv_tips_right=(TextView)view.findViewById(R.id.drv_tips_right);
        drv_tips_left.setTypeface(CAutoApp.iconfont);
        drv_tips_right.setTypeface(CAutoApp.iconfont);
        // Touch gestures on the info panel are turned by SeekDate into DispNextData calls.
        SeekDate.ViewSetOnTouchListener(view.findViewById(R.id.func_drv_info));
        ImageScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CFuncDrvMap.showRule(view.getContext());
            }
        });
    }

    CSeekBase SeekDate=new CSeekBase(){
        @Override
        public   void DispNext(int Direction){DispNextData(Direction);};
    };


    Runnable RunnableDisp=new Runnable() {
        @Override
        public void run() {
            DoDispDataHdl();
        }

    };

    /**
     * Created on the constructing thread's looper, so RunnableDisp runs on that thread.
     */
    Handler HdlDisp =new Handler();


    /**
     * Returns without touching the views when no storage detail is selected.
     */
    void DoDispDataHdl()
    {
        CStorageDetail pStorageDetail = CTodayString.Instance().GetStorageDetail();

        if (pStorageDetail == null) {
            return;
        }
        CStorageDetailAnylize Anylize =pStorageDetail.CalcStorageDetailAnylize(false);
        DrawMap(pStorageDetail);
        DispTotalInfo(pStorageDetail);
        drivingtime.setText(Util.toDrivingTimeStr(pStorageDetail.GetDrivingTime()));
        String str;
        str=String.format("%dkm/h",(int) Anylize.XYAnylizer.Speed0Avg.GetMax());
        maxspeed.setText(str);
        str=String.format("%dkm/h",(int)Anylize.XYAnylizer.Speed0Avg.GetAvg());
        avgspeed.setText(str);
        int score=DispSummery(Anylize.XYAnylizer,pStorageDetail.GetDrivingTime());
        // Metres are rounded to the nearest km: 12499 gives 12 and 12500 gives 13.
        String MetreStr=String.format("%dkm",(pStorageDetail.getDrivingMetre()+500)/1000);
        drivingmetre.setText(MetreStr);

        DrvScoreRateLevel=0;
        DrvScore=score;
        DrvMeter=pStorageDetail.getDrivingMetre();
        DrvDateNum=pStorageDetail.DateNum;
        // Runs before the rate level is read, so a qualifying current day is already included in
        // the +N count below.
        CalcBonus(pStorageDetail,score);
        func_drv_ratelevelnum.setVisibility(View.INVISIBLE);
        DrvScoreRateLevel=Anylize.MotionAnylize.DrvScoreRateLevel();
        String RateLevelStr=Anylize.MotionAnylize.DrvScoreRateLevelStr();
        func_drv_ratelevel.setText(RateLevelStr);
        if(1==DrvScoreRateLevel) {
            // Each stored entry is 10 characters, so length/10 counts the bonus days: three
            // entries give 30 characters and "+3".
            int Bonus=BonusDateString.length();
            func_drv_ratelevelnum.setText(String.format("+%d",Bonus/10));
            func_drv_ratelevelnum.setVisibility(View.VISIBLE);
        }
        return ;
    }

    public static void showRule(Context context){
        iosAlertDialog iosAlertDialog = new iosAlertDialog(context);
        iosAlertDialog.builder();
        iosAlertDialog.setTitle("得分计算规则");
        iosAlertDialog.getTextView().setGravity(Gravity.LEFT);
        iosAlertDialog.setMsg("点刹/限速过弯，得1小分\n驾驶：1分钟得1分\n猛刹：扣5小分\n小坑颠簸：不扣分不得分\n最后得分换算为100分制");
        iosAlertDialog.setCancelable(true);
        iosAlertDialog.setNegativeButton("知道了", new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        iosAlertDialog.show();
    }

    /**
     * Turns every map gesture (scroll, zoom, rotate, tilt) on or off together.
     */
    void ScrollenableMapView(boolean ScrollenableMap)
    {
        UiSettings mUiSettings = mMapView.getMap().getUiSettings();
        mUiSettings.setAllGesturesEnabled(ScrollenableMap);
    }

    public void DrawMap(CStorageDetail pStorageDetail)
    {
        MapDrvRoute.DrawMap(pStorageDetail);
        ScrollenableMapView(true);
    }

    void DispTotalInfo(CStorageDetail pStorageDetail)
    {
        String DrivingDate= TimeUtils.format("yyyy年MM月dd日",new Date(pStorageDetail.GetTimeStamp()) );
        // Seq is zero-based, so it is shown as Seq+1: Seq 0 of Count 5 reads "1/5", with the count
        // part coloured green.
        int Seq=CStorageManager.Instance().GetStorageSeq(pStorageDetail.DateNum);
        int Count=CStorageManager.Instance().GetStorageCount();
        String CountStr=String.format("%d/%d",Seq+1,Count);
        String SpStr=String.format("%s(%s)",DrivingDate,CountStr);
        SpannableStringBuilder Title=CAutoApp.SpannableStringBuilderPackColor(SpStr,CountStr, Color.parseColor("#72A642"));
        func_drivingdays.setText(Title);
        drv_tips_right.setVisibility(View.VISIBLE);
        drv_tips_left.setVisibility(View.VISIBLE);
        // The left arrow is hidden on the first day and the right arrow on the last; with Count 1
        // both are hidden.
        if(Seq==0)
        {
            drv_tips_left.setVisibility(View.INVISIBLE);
        }
        if(Seq==Count-1)
        {
            drv_tips_right.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Live update: recenters the map and refreshes the counts and score from the running
     * calculation, and shows a "running" label in place of the distance.
     */
    public void RealTimeDisp(double movelongitude, double movelatitude,CRealTimeCalc pRealTimeCalc)
    {
        MapDrvRoute.moveCamera(movelongitude,movelatitude);
        DispSummery(pRealTimeCalc.XYAnylizer,pRealTimeCalc.DrivingTime);
        drivingmetre.setText("运行中");
    }

    /**
     * Fills the bump, light-brake, hard-brake and heavy/light pothole views and returns the score;
     * both the stored-day and the live path share it.
     */
    int DispSummery(CXYAnylizer XYAnylizer,int DrivingTime)
    {
        ZD.setText(String.format("%d次",XYAnylizer.DianBoNum));

        CAutoApp.SetHurtText(XYL,XYAnylizer.LBrakeStep.GetNum(),XYAnylizer.LBrakeStep.GetNum(),true);
        // A hard brake costs 5 points, so the second value passed is the count times 5.
        CAutoApp.SetHurtText(XYH,XYAnylizer.HBrakeStep.GetNum(),XYAnylizer.HBrakeStep.GetNum()*5,false);
        if(XYAnylizer.XYDH.GetNum()<=0&&XYAnylizer.XYDL.GetNum()<=0)
        {
            XYD.setText("");
        }
        else
        {
            XYD.setText(String.format("%d重%d轻", XYAnylizer.XYDH.GetNum(), XYAnylizer.XYDL.GetNum()));
        }

        // Hard-brake points are weighed by MathFunc.P100 against light brakes plus whole driving
        // minutes (DrivingTime/60); the score is 100 minus that result.
        int score=100-MathFunc.P100(XYAnylizer.HBrakeStep.GetNum()*5,XYAnylizer.LBrakeStep.GetNum()+DrivingTime/60);
        func_drv_score.setText(String.format("%d",score));
        return score;
    }
}
