/*
 * Shows one stored RPM test report, or live results, in a detection panel. Disp(int) reads the
 * report for an index from CTodayString's StorageDetail. It runs the one-time Init, which binds
 * the views, loads the saved cylinder count and creates the chart helper. It then fills the title,
 * phone, remark, car info, chart and test-data views. Picking a cylinder count recomputes RPMFix,
 * saves it to the "Config" preferences and redraws the current report. A login name containing a
 * fixed marker sends reports to the alternate display method.
 */
package com.IxneRel.FuncList;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.badgeview.BGABadgeViewHelper;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.Proto1Che8.Proto1Che8;
import com.Proto1Che8.Proto1Che8.TRPMTestReport;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.IxneRel.CarType.CFuncCarInfo;
import com.IxneRel.Common.CDispChartRunning;
import com.IxneRel.Common.CDispTestData;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.IxneRel.StartupPop.CStartupPopup;
import com.github.mikephil.charting.charts.CombinedChart;
import com.zf.iosdialog.widget.ActionSheetDialog;

import net.bravevel.app.AppContext;

public class CFuncDetection {
    /**
     * Stays null until InitId creates it, and Init uses that null as its not-yet-initialized test.
     */
    CDispChartRunning DispChart = null;
    CDispTestData DispTestData = new CDispTestData();

    TextView detection_title = null;
    TextView remark;
    TextView phone;
    TextView tvCylinderNum;

    /**
     * Holds the analyzer built for the most recently displayed stored report.
     */
    CRPMTestReportAnylizer mAnylizer = null;
    Proto1Che8.TRPMTestReport RaldaToMap = null;
    CRPMTestReportAnylizer RaldaToAnylizerMap = null;
    CombinedChart Chart;
    private TRPMTestReport RaldaTo;
    CFuncCarInfo FuncCarInfo = new CFuncCarInfo();

    public View MainView = null;

    /**
     * Stays -1 until Disp(int) sets it; OnTapCarMsg passes it to CFuncDetectionMoreInfo.
     */
    int RaldaToIdx = -1;
    int CylinderNum = 4;
    /**
     * Multiplier passed to the chart and test-data views. CalcCylinderNumFix derives it from
     * CylinderNum.
     */
    float RPMFix = 1.0f;

    /**
     * Without the "GrantToUseM" grant, shows the startup popup and stops; otherwise opens the
     * detail view for the current index.
     */
    View.OnClickListener OnTapCarMsg = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!CPayManager.Instance().IsGrantToUse("GrantToUseM")) {
                CStartupPopup.Instance().DispOptionStartUP("GrantToUseM", "需要网络，检查软件是否已经付费");
                return;
            }

            new CFuncDetectionMoreInfo(RaldaToIdx);
        }
    };

    public CFuncDetection(View mainView) {
        MainView = mainView;
    }

    public CFuncDetection(MainActivity a) {
        // Inflates the panel layout with no parent, so the caller attaches the view that
        // CreateView returns.
        this(a.getLayoutInflater().inflate(R.layout.func_detection, null, false));
    }

    public View CreateView() {
        return MainView;
    }

    public void Disp() {
        Disp(CTodayString.Instance().RPMTestIdx);
    }

    /**
     * Stores the index in the shared CTodayString singleton, so later calls to Disp() show the
     * same report.
     */
    public void SeekRPMTestIdx(int idx) {
        CTodayString.Instance().RPMTestIdx = idx;
        Disp();
    }

    /**
     * Resets the singleton to today and to the last test index, then redraws.
     */
    public void StopWorkDisp() {
        CTodayString.Instance().SetToday();
        CTodayString.Instance().SeekLastRPMTestIdx();
        Disp();
    }

    /**
     * Runs once only. InitId assigns DispChart, so every later call returns at once.
     */
    void Init(boolean DefaultRaldaTo) {
        if (DispChart != null) {
            return;
        }
        InitId(MainView);
        DispCarMsgBtn(MainView);
    }

    // RPM is scaled relative to 4 cylinders for 3, 5 and 6 cylinder engines
    void CalcCylinderNumFix() {
        // Six cylinders give 4/6 ≈ 0.667 and three give about 1.333. Eight and twelve fall to the
        // default and keep 1.0.
        switch (CylinderNum) {
            case 3:
            case 5:
            case 6: {
                RPMFix = 4.0f / CylinderNum;
                break;
            }
            default: {
                RPMFix = 1.0f;
                break;
            }
        }
    }

    /**
     * Builds a sheet with six counts; each item saves its count and redraws through
     * DoChangeCylinerNum with refresh on.
     */
    void ChangeCylinerNum() {
        ActionSheetDialog Dlg = new ActionSheetDialog(tvCylinderNum.getContext());

        Dlg.builder();
        Dlg.setTitle("选择缸数，修正转速").setCancelable(true).setCanceledOnTouchOutside(false);
        Dlg.addSheetItem("3缸", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        DoChangeCylinerNum(3, true);
                    }
                });
        Dlg.addSheetItem("4缸", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        DoChangeCylinerNum(4, true);
                    }
                });
        Dlg.addSheetItem("5缸", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        DoChangeCylinerNum(5, true);
                    }
                });
        Dlg.addSheetItem("6缸", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        DoChangeCylinerNum(6, true);
                    }
                });
        Dlg.addSheetItem("8缸", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        DoChangeCylinerNum(8, true);
                    }
                });
        Dlg.addSheetItem("12缸", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        DoChangeCylinerNum(12, true);
                    }
                });
        Dlg.show();
    }

    /**
     * Sets the count and RPMFix, shows the count underlined, saves it with apply, and redraws only
     * on request. Init passes false, because at that point the title, remark, phone and chart
     * fields are not yet assigned.
     */
    void DoChangeCylinerNum(int CylinderNum, boolean Refresh) {
        this.CylinderNum = CylinderNum;
        CalcCylinderNumFix();
        SpannableStringBuilder StrB = CAutoApp.SpannableStringBuilderUnderLine(String.format("%d缸", this.CylinderNum));
        tvCylinderNum.setText(StrB);

        SharedPreferences sp = tvCylinderNum.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        {
            editor.putInt("CylinderNum", this.CylinderNum);
        }
        editor.apply();

        if (Refresh) {
            Refresh();
        }
    }

    void InitCylinderNum(View MainView) {
        tvCylinderNum = MainView.findViewById(R.id.CylinderNum);

        tvCylinderNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeCylinerNum();
            }
        });

        SharedPreferences sp = tvCylinderNum.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
        int CylinderNum = sp.getInt("CylinderNum", 4);
        // A saved 0 is treated like a missing value and becomes 4.
        if (CylinderNum == 0) {
            CylinderNum = 4;
        }

        DoChangeCylinerNum(CylinderNum, false);
    }

    /**
     * Cylinder loading runs before the title, remark and chart are bound. DispChart is assigned
     * near the end, which marks the panel as initialized for Init.
     */
    public void InitId(View MainView) {
        DispTestData.InitId(MainView);

        InitCylinderNum(MainView);

        remark = MainView.findViewById(R.id.remark);
        phone = MainView.findViewById(R.id.phone);

        detection_title = MainView.findViewById(R.id.detection_title);
        detection_title.setText("");

        Chart = MainView.findViewById(R.id.lineChart);

        DispChart = new CDispChartRunning(Chart);

        InitCarInfo(MainView);
    }

    void InitCarInfo(View MainView) {
        // The car-info table is optional; without it, neither car message control gets a listener.
        View FuncCarinfoMsgTable = MainView.findViewById(R.id.carinfo);
        if (FuncCarinfoMsgTable == null) {
            return;
        }
        FuncCarInfo.Init(CAutoApp.getActivityFromView(MainView),FuncCarinfoMsgTable);

        MainView.findViewById(R.id.CarMsg).setOnClickListener(OnTapCarMsg);
        MainView.findViewById(R.id.CarMsgBtn).setOnClickListener(OnTapCarMsg);
    }

    /**
     * Shows a red dot while the "GrantToUseM" grant is missing. It is checked only during the
     * one-time Init, so a later grant does not clear the dot here.
     */
    void DispCarMsgBtn(View MainView) {
        BGABadgeTextView Btn = MainView.findViewById(R.id.CarMsgBtn);
        if (Btn == null) {
            return;
        }
        if (!CPayManager.Instance().IsGrantToUse("GrantToUseM")) {
            Btn.showCirclePointBadge();
            Btn.getBadgeViewHelper().setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightTop);
        } else {
            Btn.hiddenBadge();
        }
    }

    /**
     * Returns before Init when no storage detail is loaded. getRaldaTo may yield null, which
     * DispRaldaTo ignores.
     */
    public void Disp(int RaldaToIdx) {
        if (CTodayString.Instance().StorageDetail == null) {
            return;
        }
        Init(false);

        this.RaldaToIdx = RaldaToIdx;
        RaldaTo = CTodayString.Instance().StorageDetail.getRaldaTo(RaldaToIdx);

        DispRaldaTo(this.RaldaToIdx, RaldaTo);
    }

    /**
     * Redraws the last stored report with the current cylinder settings, for example after a
     * cylinder change.
     */
    void Refresh() {
        DispRaldaTo(this.RaldaToIdx, RaldaTo);
    }

    void ClearDisp() {
        DispTestData.ClearDisp();

        detection_title.setText("");

        remark.setText("");

        phone.setText("");

        DispChart.Clear();

        FuncCarInfo.ClearDisp();
    }

    /**
     * Live-results path. It draws nothing while the chart is not shown, titles the panel with the
     * current time, and builds a report from the collector's builder. That report gets an analyzer
     * index of -1.
     */
    public void Disp(CCalcResults AndroidMic, CCalcResultCollector MCCR) {
        Init(false);
        if (Chart.isShown() == false) {
            return;
        }
        ClearDisp();

        String DateTimeStr = CSeekBase.FormatTimeStamp(System.currentTimeMillis());
        detection_title.setText(DateTimeStr);

        DispTestData.Disp(AndroidMic, MCCR, true, RPMFix);

        FuncCarInfo.Disp(2, 0);

        TRPMTestReport NorteTix = MCCR.RaldaTo.RaldaTo.build();

        CRPMTestReportAnylizer NorteTixAnylizer = new CRPMTestReportAnylizer(NorteTix, -1);
        DispChart.DispRaldaTo(NorteTix, NorteTixAnylizer, CylinderNum,RPMFix);
    }



    /**
     * A null report leaves the previous display in place. Logins whose name contains the marker
     * get the alternate display.
     */
    void DispRaldaTo(int RaldaToIdx, TRPMTestReport RaldaTo) {
        if (RaldaTo == null) {
            return;
        }
        if (AppContext.getInstance().getLoginUser().getName().contains("商车质检")){
            DispRaldaToShangCheZhiJian( RaldaToIdx,RaldaTo);
            return;
        }
        String timestamp = CSeekBase.FormatTimeStamp(RaldaTo.getTimeStamp());
        // VIP users get a 16-unit vip image placed before the timestamp.
        if (CPayManager.Instance().IsVIPOrYearVIP()) {
            SpannableStringBuilder vipBmp = CAutoApp.PackImage(R.drawable.vip, 16);
            vipBmp.append(timestamp);
            detection_title.setText(vipBmp);
        } else {
            detection_title.setText(timestamp);
        }
        if (CTodayString.Instance().GetStorageDetail()!=null) {
            phone.setText(CTodayString.Instance().GetStorageDetail().GetPhoneModel());
        }
        // Joins description and position with a dash. For example, "idle" and "front" give
        // "idle-front"; a position alone gives "-front".
        String Desc = "";
        if (RaldaTo.hasDesc()) {
            Desc = RaldaTo.getDesc();
        }
        if (RaldaTo.hasPosition()) {
            Desc += "-" + RaldaTo.getPosition();
        }
        remark.setText(Desc);

        FuncCarInfo.Disp(1, RaldaToIdx);

        CRPMTestReportAnylizer RaldaToAnylizer = new CRPMTestReportAnylizer(RaldaTo,RaldaToIdx);
        mAnylizer = RaldaToAnylizer;

        DispChart.DispRaldaTo(RaldaTo, RaldaToAnylizer, CylinderNum,RPMFix);

        // The test-data view gets the same analyzer, cylinder count and RPMFix as the chart, plus
        // the combined remark text.
        DispTestData.DispRaldaTo(RaldaTo, RaldaToAnylizer, CylinderNum,RPMFix, false, Desc);
    }

    /**
     * Mirrors DispRaldaTo with a title suffix and the alternate chart call. It has
     * no null check of its own; the caller has already rejected a null report.
     */
    void DispRaldaToShangCheZhiJian(int RaldaToIdx, TRPMTestReport RaldaTo) {
        String timestamp = CSeekBase.FormatTimeStamp(RaldaTo.getTimeStamp());
        if (CPayManager.Instance().IsVIPOrYearVIP()) {
            SpannableStringBuilder vipBmp = CAutoApp.PackImage(R.drawable.vip, 16);
            vipBmp.append(timestamp);
            // The marker text follows the timestamp in both the VIP and plain titles.
            vipBmp.append("商车质检");
            detection_title.setText(vipBmp);
        } else {
            detection_title.setText(timestamp+"商车质检");
        }
        if (CTodayString.Instance().GetStorageDetail()!=null) {
            phone.setText(CTodayString.Instance().GetStorageDetail().GetPhoneModel());
        }
        String Desc = "";
        if (RaldaTo.hasDesc()) {
            Desc = RaldaTo.getDesc();
        }
        if (RaldaTo.hasPosition()) {
            Desc += "-" + RaldaTo.getPosition();
        }
        remark.setText(Desc);

        FuncCarInfo.Disp(1, RaldaToIdx);

        CRPMTestReportAnylizer RaldaToAnylizer = new CRPMTestReportAnylizer(RaldaTo,RaldaToIdx);
        mAnylizer = RaldaToAnylizer;

        // The only line where this method differs in what it draws: it calls the chart helper's
        // alternate method with the same arguments.
        DispChart.DispRaldaToShangCheZhiJian(RaldaTo, RaldaToAnylizer, CylinderNum,RPMFix);

        DispTestData.DispRaldaTo(RaldaTo, RaldaToAnylizer,  CylinderNum,RPMFix, false, Desc);
    }
}
