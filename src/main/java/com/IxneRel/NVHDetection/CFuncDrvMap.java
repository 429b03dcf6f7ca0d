/*
 * Drives the driving-score page for the day that CTodayString currently points at: it draws the
 * stored route on a map, fills in time, distance, speed and braking counts, computes a 100-based
 * score and a rate-level badge, and records qualifying days as bonus entries in shared
 * preferences. Init must run first, because it opens the preferences, creates the map and looks up
 * every view. After that, Disp, a swipe on the info panel, and CFuncFragmentManager's lifecycle
 * forwarding all reach this code. Redraws go through one Handler and Runnable, so several requests
 * within 100 ms collapse into a single DoDispDataHdl call. RealTimeDisp reuses the same summary
 * views for a drive that is still in progress.
 */
package com.IxneRel.NVHDetection;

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
import com.IxneRel.R;
import com.amap.api.maps2d.MapView;
import com.zf.iosdialog.widget.iosAlertDialog;

import java.util.Date;

public class CFuncDrvMap {
    /**
     * Route drawer for the map; the lifecycle methods below forward to it so the map follows the
     * host's lifecycle.
     */
    AMapDrvRouteTrack MapDrvRoute = new AMapDrvRouteTrack();

    public void onDestroy() {
        if (MapDrvRoute == null)
            return;
        MapDrvRoute.onDestroy();
    }
    public void onResume() {
        if (MapDrvRoute == null)
            return;
        MapDrvRoute.onResume();
    }
    public void onPause() {
        if (MapDrvRoute == null)
            return;
        MapDrvRoute.onPause();
    }
    public void onSaveInstanceState(Bundle outState) {
        if (MapDrvRoute == null)
            return;
        MapDrvRoute.onSaveInstanceState(outState);
    }

    /**
     * Set in Init; CFuncFragmentManager hands it out only while the driving tab is shown.
     */
    public MapView mMapView = null;

    TextView func_drivingdays = null;

    /**
     * Concatenation of every bonus day key, each being "$$" followed by the zero-padded date
     * number; loaded in Init and saved under BonusDateString2.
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
     * Snapshot of the last day drawn by DoDispDataHdl: rate level, score, metres and date number.
     */
    int DrvScoreRateLevel = 0;
    int DrvScore = 100;
    int DrvMeter = 0;
    long DrvDateNum = 0;
    SharedPreferences pref = null;
    SharedPreferences.Editor prefEditor = null;

    /**
     * A day counts as a bonus only if it covered at least 5000 metres, was not recorded already
     * and scored 90 or more. For example, 6000 m at score 92 on a new date appends its key and
     * commits at once, while 4999 m or score 89 leaves the string unchanged. The parameter shadows
     * the DrvScore field.
     */
    void CalcBonus(CStorageDetail Detail, int DrvScore) {
        if (Detail.getDrivingMetre() <  5*1000)    //里程少于5km
            return;
        // With an 8-digit date number the key is 10 characters long, which DoDispDataHdl relies on
        // when it divides the string length by 10.
        String DateName = String.format("$$%08d",Detail.DateNum);
        if (this.BonusDateString.contains(DateName)) //已被使用
            return;

        if (DrvScore < 90)  //评分少于90
            return;
        this.BonusDateString += DateName;
        prefEditor.putString("BonusDateString2", this.BonusDateString);
        prefEditor.commit();
    }

    public void Init(View view) {
        pref = view.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
        prefEditor = pref.edit();
        // Defaults to an empty string, so the contains check and the appends in CalcBonus work
        // when nothing has been stored yet.
        BonusDateString = pref.getString("BonusDateString2", "");
        prefEditor.apply();

        mMapView = (MapView) view.findViewById(R.id.AMapViewDrv);
        // The map view needs onCreate before it can draw; null means no saved map state is
        // restored.
        mMapView.onCreate(null);
        MapDrvRoute.Init(mMapView);

        this.func_drivingdays = (TextView) view.findViewById(R.id.func_drivingdays);
        InitId(view);
        Disp();
    }

    public void Disp() {
        CTodayString.Instance().NextDay(0);
        DelayDisp();
    }

    void DelayDisp() {
        // Dropping any pending run first means a burst of requests produces one redraw, 100 ms
        // after the last request.
        HdlDisp.removeCallbacks(RunnableDisp);
        HdlDisp.postDelayed(RunnableDisp,100);
    }

    /**
     * Swipe handler attached to the info panel in InitId; Dir is passed straight on to NextDay.
     */
    CSeekBase SeekDate = new CSeekBase() {
        @Override
        public void DispNext(int Dir) {
            DispNextData(Dir);
        }
    };

    void DispNextData(int Dir)
    {
        // A negative result means there is no day in that direction, so only a tip is shown and
        // the page stays as it is.
        if( 0 > CTodayString.Instance().NextDay(Dir) ){
            CAutoApp.Tips("没有新的数据");
            return;
        }
        // Passing NotifyData as true keeps the current tab and skips the detection list refresh;
        // SelectDateNum still retitles the date tab and re-queries the RPM list.
        CFuncFragmentManager.SelectDateNum(CTodayString.Instance().GetDateNum(),true);
        DelayDisp();
    }

    Runnable RunnableDisp = new Runnable(){
        @Override
        public void run() {
            DoDispDataHdl();
        }
    };

    /**
     * Bound to the Looper of the constructing thread, so the runnable and its view updates run on
     * that thread; construct this class on the UI thread.
     */
    Handler HdlDisp = new Handler();

    void InitId(final View view) {
        this.ImageScore = view.findViewById(R.id.imageScore);

        this.func_drv_score = (TextView) view.findViewById(R.id.func_drv_score);
        this.func_drv_ratelevel = (Button) view.findViewById(R.id.func_drv_ratelevel);
        this.func_drv_ratelevelnum = (TextView)view.findViewById(R.id.func_drv_ratelevelnum);

        this.drivingtime = (TextView) view.findViewById(R.id.drivingtime);
        this.drivingmetre = (TextView) view.findViewById(R.id.drivingmetre);
        this.avgspeed = (TextView) view.findViewById(R.id.avgspeed);
        this.maxspeed = (TextView) view.findViewById(R.id.maxspeed);

        this.XYH = (TextView) view.findViewById(R.id.XYH);
        this.XYL = (TextView) view.findViewById(R.id.XYL);
        this.XYD = (TextView) view.findViewById(R.id.XYD);
        this.ZD = (TextView) view.findViewById(R.id.ZD);

        drv_tips_left = (TextView) view.findViewById(R.id.drv_tips_left);
        drv_tips_right = (TextView) view.findViewById(R.id.drv_tips_right);

        drv_tips_left.setTypeface(CAutoApp.iconfont);
        drv_tips_right.setTypeface(CAutoApp.iconfont);

        SeekDate.ViewSetOnTouchListener(view.findViewById(R.id.func_drv_info));

        // Tapping the score image opens the scoring rules dialog.
        ImageScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRule(view.getContext());
            }
        });
    }

     void DoDispDataHdl() {
        CStorageDetail Detail = CTodayString.Instance().GetStorageDetail();
        // When the current day has no stored detail, nothing is drawn and the previous day's
        // values stay on screen.
        if(null == Detail)
            return;

        CStorageDetailAnylize DetailAnylize = Detail.CalcStorageDetailAnylize(false);

        DrawMap(Detail);

        DispTotalInfo(Detail);
        this.drivingtime.setText(Util.toDrivingTimeStr(Detail.GetDrivingTime()));
        this.maxspeed.setText(String.format("%dkm/h",(int)DetailAnylize.XYAnylizer.Speed0Avg.GetMax()));
        this.avgspeed.setText(String.format("%dkm/h",(int)DetailAnylize.XYAnylizer.Speed0Avg.GetAvg()));
        // DispSummery also writes the score view; its return value feeds the snapshot fields and
        // the bonus check below.
        int DrvScore = DispSummery(DetailAnylize.XYAnylizer,Detail.GetDrivingTime());

        // Rounds metres to the nearest kilometre: 12499 gives 12km and 12500 gives 13km.
        String meterStr = String.format("%dkm",(Detail.getDrivingMetre() +500)/1000);
        this.drivingmetre.setText( meterStr);

        this.DrvScoreRateLevel=0;
        this.DrvScore = DrvScore;
        this.DrvMeter = Detail.getDrivingMetre();
        this.DrvDateNum = Detail.DateNum;

        // Runs before the badge is drawn, so a bonus earned by this day is already included in the
        // count shown below.
        this.CalcBonus(Detail,DrvScore);

        // The bonus count stays hidden unless the rate level is 1.
        this.func_drv_ratelevelnum.setVisibility(View.INVISIBLE);
        DrvScoreRateLevel = DetailAnylize.MotionAnylize.DrvScoreRateLevel();
        String s = DetailAnylize.MotionAnylize.DrvScoreRateLevelStr();
        func_drv_ratelevel.setText(s);
        if(1 == DrvScoreRateLevel){
            // Each stored key is 10 characters for 8-digit dates, so two bonus days give 20
            // characters and display +2.
            int Num = this.BonusDateString.length();
            func_drv_ratelevelnum.setText(String.format("+%d",Num/10));
            func_drv_ratelevelnum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so that any context can show it; the message lists the weights that DispSummery
     * applies to hard brakes, light brakes and driving minutes.
     */
    public static void showRule(Context context) {
        iosAlertDialog iosAlertDialog = new iosAlertDialog(context);
        iosAlertDialog.builder();
        iosAlertDialog.setTitle("得分计算规则");
        TextView textView =iosAlertDialog.getTextView();
        textView.setGravity(Gravity.LEFT);
        iosAlertDialog.setMsg("点刹/限速过弯，得1小分\n驾驶：1分钟得1分\n猛刹：扣5小分\n小坑颠簸：不扣分不得分\n最后得分换算为100分制");
        iosAlertDialog.setCancelable(true);
        iosAlertDialog.setNegativeButton("知道了",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        iosAlertDialog.show();
    }

    void ScrollenableMapView(boolean Enable) {
        mMapView.getMap().getUiSettings().setAllGesturesEnabled(Enable);
    }

    public void DrawMap(CStorageDetail Detail) {
        MapDrvRoute.DrawMap(Detail);
        // Gestures are switched on after each draw so the user can pan and zoom over the new
        // route.
        ScrollenableMapView(true);
    }

    void DispTotalInfo(CStorageDetail Detail) {
        String ts = TimeUtils.format("yyyy年MM月dd日",new Date(Detail.GetTimeStamp()));

        // Seq is zero-based. Seq 0 of 5 records shows "1/5" and hides the left arrow, and Seq 4
        // shows "5/5" and hides the right arrow. With a single record both arrows are hidden.
        int Seq = CStorageManager.Instance().GetStorageSeq(Detail.DateNum);
        int TotalRecorders = CStorageManager.Instance().GetStorageCount();
        String TotalRecordersStr = String.format("%d/%d",(Seq+1),TotalRecorders);
        String s = String.format("%s(%s)",ts,TotalRecordersStr);
        // Only the count part of the title is coloured.
        SpannableStringBuilder sb = CAutoApp.SpannableStringBuilderPackColor(s,TotalRecordersStr,Color.parseColor("#72A642"));

        this.func_drivingdays.setText(sb);

        // Both arrows are made visible first, so an arrow hidden for an earlier day does not stay
        // hidden.
        drv_tips_right.setVisibility(View.VISIBLE);
        drv_tips_left.setVisibility(View.VISIBLE);
        if(0 == Seq)
            drv_tips_left.setVisibility(View.INVISIBLE);
        if(Seq == (TotalRecorders -1))
            drv_tips_right.setVisibility(View.INVISIBLE);
    }

    /**
     * Live-drive variant: it centres the map on the latest position and refreshes counts and score
     * from the running calculation, but stores no fields and does no bonus check. The distance
     * view shows a running label instead of a figure.
     */
    public void RealTimeDisp(double v0Latitude, double v0Longitude, CRealTimeCalc RealTimeCalc) {
        MapDrvRoute.moveCamera(v0Latitude,v0Longitude);
        DispSummery(RealTimeCalc.XYAnylizer,RealTimeCalc.DrivingTime);
        drivingmetre.setText( "运行中");
    }

    /**
     * Fills the bump count, the braking counts, the combined count and the score view from one
     * analyser; it serves both stored days and live drives.
     */
    int DispSummery(CXYAnylizer XYAnylizer, int DrivingTime) {
        this.ZD.setText(String.format("%d次",XYAnylizer.DianBoNum));
        CAutoApp.SetHurtText(this.XYL,XYAnylizer.LBrakeStep.GetNum(),XYAnylizer.LBrakeStep.GetNum(),true);
        // Hard brakes are shown with a weight of 5 per event and light brakes with 1, matching the
        // score formula below.
        CAutoApp.SetHurtText(this.XYH,XYAnylizer.HBrakeStep.GetNum(),XYAnylizer.HBrakeStep.GetNum()*5,false);
        // The combined field shows heavy and light counts only when either is non-zero; otherwise
        // it is cleared.
        if(XYAnylizer.XYDH.GetNum() > 0 || XYAnylizer.XYDL.GetNum() > 0 )
            this.XYD.setText(String.format("%d重%d轻",XYAnylizer.XYDH.GetNum(),XYAnylizer.XYDL.GetNum()));
        else
            this.XYD.setText("");

        // DrivingTime/60 gives whole minutes by integer division, so 119 gives 1. For example, 2
        // hard brakes, 3 light brakes and DrivingTime 600 call P100(10, 13), and that result is
        // subtracted from 100.
        int DrvScore = 100 - MathFunc.P100(XYAnylizer.HBrakeStep.GetNum()*5,XYAnylizer.LBrakeStep.GetNum() + DrivingTime/60);  //猛刹减5，点刹减1，等价于驾驶每分钟1个点刹
        this.func_drv_score.setText(String.format("%d",DrvScore));
        return DrvScore;
    }
}
