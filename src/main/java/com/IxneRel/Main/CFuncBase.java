package com.IxneRel.Main;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.CProjectConfig;
import com.IxneRel.R;
import com.RaldaTo.CAutoApp;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zf.iosdialog.widget.iosAlertDialog;

import java.util.ArrayList;

/** Shared display helpers of the detection pages (values, charts) and the WeChat entry point. */
public class CFuncBase {
    static CFuncBase Self;
    public IWXAPI wxapi;

    public static CFuncBase Instance() {
        if (Self == null) {
            Self = new CFuncBase();
            Self.wxapi = WXAPIFactory.createWXAPI(CAutoApp.MyContext, CProjectConfig.WechatAppID, true);
            Self.wxapi.registerApp(CProjectConfig.WechatAppID);
        }
        return Self;
    }

    /** Opens the WeChat mini program AppId at Path; Version "TEST"/"PREVIEW" opens those builds. */
    public static void OpenMP(String AppId, String Path, String Version) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = AppId;
        req.path = Path;
        req.miniprogramType = "TEST".equalsIgnoreCase(Version) ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
                : "PREVIEW".equalsIgnoreCase(Version) ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
                : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        Instance().wxapi.sendReq(req);
    }

    /** With a context the user confirms first; null opens at once. */
    public static void OpenMP(Context context, final String AppId, final String Path, final String Version) {
        if (context == null) {
            OpenMP(AppId, Path, Version);
            return;
        }
        new iosAlertDialog(context).builder().setTitle("打开微信小程序").setMsg("即将打开微信小程序，是否继续？")
                .setCancelable(true)
                .setPositiveButton("打开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenMP(AppId, Path, Version);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /** The value in red, with the good icon up to Good and the bad icon from Bad on. */
    static void DispPSD(TextView tv, int Value, boolean Icon, int Good, int Bad) {
        SpannableStringBuilder sb = CAutoApp.PackColorText(null, String.valueOf(Value), Color.RED);
        if (Icon) CAutoApp.PackImage(sb, Value <= Good ? R.drawable.i_good : Value >= Bad ? R.drawable.i_bad : 0,
                CAutoApp.px2dip((int) tv.getTextSize()));
        tv.setText(sb);
    }

    /** Idle vibration: good at 200 or less, bad from 1000. */
    public static void DispRPMPSD(TextView tv, int RPMPSD, boolean Icon) {
        DispPSD(tv, RPMPSD, Icon, 200, 1000);
    }

    /** Vibration while driving: good at 3000 or less, bad from 6000. */
    public static void DispRunningRPMPSD(TextView tv, int RPMPSD, boolean Icon) {
        DispPSD(tv, RPMPSD, Icon, 3000, 6000);
    }

    public static void DispSumPSD(TextView tv, double SumPSD) {
        tv.setText(String.valueOf((int) SumPSD));
    }

    static void InitChart(BarLineChartBase Chart, String NoDataText) {
        Chart.clear();
        Chart.setNoDataText(NoDataText);
        Chart.setDescription("");
        Chart.setDrawGridBackground(false);
        Chart.setTouchEnabled(true);
        Chart.setDragEnabled(true);
        Chart.setScaleEnabled(true);
    }

    public static void InitCombinedChart(CombinedChart Chart, String NoDataText) {
        InitChart(Chart, NoDataText);
    }

    public static void InitLineChart(LineChart Chart, String NoDataText) {
        InitChart(Chart, NoDataText);
    }

    public static LineData NewLineData(ArrayList<Entry> Values, String Label, int Color) {
        LineData d = new LineData();
        LineDataAddSet(d, Values, Label, Color);
        return d;
    }

    public static LineData NewLineData(ArrayList<String> XVals, ArrayList<Entry> Values, String Label, int Color) {
        LineData d = new LineData(XVals);
        LineDataAddSet(d, Values, Label, Color);
        return d;
    }

    public static void LineDataAddSet(LineData Data, ArrayList<Entry> Values, String Label, int Color) {
        LineDataSet s = new LineDataSet(Values, Label);
        s.setColor(Color);
        s.setCircleColor(Color);
        s.setLineWidth(1.5f);
        s.setDrawCircles(false);
        s.setDrawValues(false);
        Data.addDataSet(s);
    }

    public static void LineDataAddPointSet(ScatterData Data, ArrayList<Entry> Values, String Label, int Color) {
        ScatterDataSet s = new ScatterDataSet(Values, Label);
        s.setColor(Color);
        s.setDrawValues(false);
        Data.addDataSet(s);
    }
}
