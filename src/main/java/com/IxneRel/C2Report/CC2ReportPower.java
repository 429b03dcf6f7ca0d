/*
 * Decides whether the RPMPSD trace of the one report held by the analyzer that CC2ReportMng
 * supplies is abnormal, and charts that report. The constructor runs Calc at once, so NoneData and
 * AbNormal are ready as soon as the object exists. InitPage must come later, with an inflated
 * view: it looks up the chart and the result items and then hands the report to DispChart. Calc
 * sets either _NoData or _AbNormal, and InitPage reads both to choose between the empty-chart
 * message and a checked l0 or l1 item.
 */
package com.IxneRel.C2Report;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.PrisaTro.CMovingAverage;
import com.PrisaTro.CSumAvg;
import com.PrisaTro.MathFunc;
import com.Proto1Che8.Proto1Che8.TRPMTest;
import com.Proto1Che8.Proto1Che8.TRPMTestReport;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class CC2ReportPower {
    TRPMTestReport RaldaTo = null;
    CombinedChart lineChartRPM = null;
    TextView tips = null;
    CRPMTestReportAnylizer Anylizer = null;
    boolean _NoData = false;
    int _AbNormal = 0;
    public CC2ReportPower(){
        // Anylizer3007 is read only once, here, so if the manager later points its field
        // elsewhere, this object still holds the earlier analyzer.
        Anylizer = CC2ReportMng.Instance().Anylizer3007;
        Calc();
    }
    boolean NoneData(){
        return _NoData;
    }
    int AbNormal(){
        return _AbNormal;
    }
    /**
     * Each early return marks the page as having no data: a missing analyzer, a missing report, a
     * negative GetRPMPSD result, or fewer than 50 tests.
     */
    void Calc(){
        if (Anylizer == null) {
            _NoData = true;
            return;
        }
        TRPMTestReport tr = Anylizer.mRaldaTo;
        if (tr == null) {
            _NoData = true;
            return;
        }
        if (Anylizer.GetRPMPSD() < 0) {
            _NoData = true;
            return;
        }
        int c = tr.getRPMTestCount();
        if (c < 50) {
            _NoData = true;
            return;
        }
        CMovingAverage ma = new CMovingAverage(5);
        CSumAvg sumavg_err = new CSumAvg();
        int old_v_ma = 0;
        int calc_err_sum = 0;
        // The loop reads tests 2 through c-3, skipping two tests at each end; with c = 50, i runs
        // from 0 to 45 and indices 2 to 47 are read.
        for (int i = 0; i < c-4; i++) {
            TRPMTest rt = tr.getRPMTest(i + 2);
            int v_ori =  rt.getResultSensor().getRPMPSD();
            int v_ma = ma.Calc(v_ori);
            // err is the change between consecutive ma.Calc outputs, and on the first pass it is
            // measured against 0.
            int err = v_ma - old_v_ma;
            // From i = 6 on, the summed errs telescope, so calc_err_sum equals v_ma at i minus
            // v_ma at i = 5, the net rise since that point.
            if (i>=6) {
                calc_err_sum+=err;
                // Only steps past i = 20 whose net rise exceeds 100 are fed to sumavg_err; with c
                // = 50 that allows i = 21 to 45, at most 25 steps, so the threshold of 20 below
                // needs nearly all of them.
                if (i>20 && calc_err_sum>100) {
                    sumavg_err.Calc(calc_err_sum);
                }
            }
            old_v_ma = v_ma;
        }
        if (sumavg_err.GetNum()>=20) {
            _AbNormal=1;
        }
    }
    void InitPage(View rootView,Activity act){
        // The chart is looked up before the no-data branch because both paths initialise it, and
        // DispChart later takes its context from it.
        lineChartRPM = (CombinedChart)rootView.findViewById(R.id.lineChart);
        if (_NoData){
            CFuncBase.InitCombinedChart(lineChartRPM,"本栏数据空缺，请完成【深度检测-二手车】栏目下所有检测项目");
            return;
        }
        rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
        CheckedTextView view = (CheckedTextView)rootView.findViewById(_AbNormal==0?R.id.l0:R.id.l1) ;
        view.setChecked(true);
        CFuncBase.InitCombinedChart(lineChartRPM, "");
        DispChart(Anylizer.mRaldaTo,Anylizer);

    }

    /**
     * Builds a label such as "14:05-" followed by the report description, using the report
     * timestamp formatted as HH:mm.
     */
    String GetTestName(TRPMTestReport raldato){
        String name = "";
        name += MathFunc.LongTime2Str(raldato.getTimeStamp(), "HH:mm");
        name += "-";
        name += raldato.getDesc();
        return name;
    }

    void DispChart(TRPMTestReport raldato, CRPMTestReportAnylizer Anylizer){
        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        ArrayList<Entry> vals2 = new ArrayList<Entry>();
        ArrayList<Entry> valsPDS = new ArrayList<Entry>();

        int c = raldato.getRPMTestCount();
        int RPM = 0;
        int PSD = 0;
        int x_idx = 0;

        int old_WAV=0;
        // RPM and PSD carry over from the last test that had a sensor result, so a test with only
        // a wave result is plotted with the previous sensor values.
        for (int i = 0; i < c; i++) {
            TRPMTest rt = raldato.getRPMTest(i);
            if (rt == null)
                break;

            if (rt.hasResultSensor()) {
                RPM = rt.getResultSensor().getRPM();
                PSD = rt.getResultSensor().getRPMPSD();
            }
            if (rt.hasResultWav()==false)
                continue;
            // x_idx stays 0 until the first plotted sample, so only leading samples are dropped
            // and later zero readings are kept.
            if (rt.getResultWav().getRPM()==0 && RPM==0 && x_idx==0) //跳过起始处无转速的数据
                continue;
            // Because PSD carries over, the zeroed value also applies to following tests that lack
            // a sensor result.
            if (PSD>1000000){
                PSD=0;
            }
            // x_idx is pre-incremented, so labels start at "1秒" while entries use the 0-based
            // x_idx - 1; three plotted samples give labels 1秒 to 3秒 and entries at 0 to 2.
            xVals.add(String.format("%d秒", ++x_idx));


            // Zero RPM readings leave gaps in both RPM series, while valsPDS gets one point for
            // every label.
            if (rt.getResultWav().getRPM()!=0) {
                vals1.add(new Entry(rt.getResultWav().getRPM(), x_idx-1));
            }
            if (old_WAV>0 && rt.getResultWav().getRPM()>0){
                int wave = Math.abs(rt.getResultWav().getRPM()-old_WAV);
            }
            old_WAV = rt.getResultWav().getRPM();

            if (RPM!=0) {
                vals2.add(new Entry(RPM, x_idx - 1));
            }

            valsPDS.add(new Entry(PSD, x_idx - 1));

        }

        LineData ld = CFuncBase.NewLineData(xVals, valsPDS, "怠速抖动  ", Color.RED);
        CFuncBase.LineDataAddSet(ld,vals1,"音测转速  ", ColorTemplate.getHoloBlue());
        CFuncBase.LineDataAddSet(ld,vals2,"振测转速  ",lineChartRPM.getContext().getResources().getColor(R.color.ggreen));

        ScatterData sd = new ScatterData();

        CombinedData cd = new CombinedData(xVals);
        cd.setData(ld);
        cd.setData(sd);
        lineChartRPM.setData(cd);
        lineChartRPM.invalidate();
    }
}
