/*
 * Finds an abnormal jolt among the selected reports and, when one exists, charts the report it
 * came from with jolt points marked. Calc, run by the constructor, merges each checked report's
 * XYAnylizer into a local one, totals the SpeedSN counts and stores in AbNormalXYD the event found
 * by SeekAbNormalXYD. InitPage uses that field to choose between showing the chart and showing the
 * result view. DispChart builds every series again from the report's tests.
 */
package com.IxneRel.C2Report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;

import com.Proto1Che8.Proto1Che8.TRPMTest;
import com.Proto1Che8.Proto1Che8.TRPMTestReport;
import com.RaldaTo.CMotionEvent;
import com.RaldaTo.CRPMTestReport;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CXYAnylizer;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class CC2ReportXYD {
    CombinedChart lineChart = null;
    int TotalNum = 0;
    boolean _NoData = false;
    /**
     * Null means no abnormal event was found; AbNormal and InitPage both branch on it.
     */
    CMotionEvent AbNormalXYD = null;
    public CC2ReportXYD(){
        Calc();
    }
    boolean NoneData(){
        return _NoData;
    }
    /**
     * This method does not check _NoData, so it can return 1 while NoneData is true, because Calc
     * searches for the event whatever TotalNum is.
     */
    int AbNormal(){
        return AbNormalXYD!=null?1:0;
    }
    void Calc(){

        CStorageDetail sd = CC2ReportMng.Instance().StorageDetail;
        int n = sd.getRaldaToCount();
        // The merged analyzer is local, so AbNormalXYD is the only result of the merge that
        // outlives Calc.
        CXYAnylizer XYAnylizer = new CXYAnylizer(0, 0L);
        for (int i = 0; i < n; i++) {
            TRPMTestReport raldato = sd.getRaldaTo(i);
            if (raldato == null)
                continue;
            if (!raldato.hasStartworkingSeq())
                continue;
            if (!CC2ReportMng.Instance().GetChecked(raldato.getStartworkingSeq()))
                continue;
            CRPMTestReportAnylizer anl = new CRPMTestReportAnylizer(raldato,i);
            XYAnylizer.Merge(anl.XYAnylizer);
            TotalNum+=anl.SpeedSN.GetNum();
        }
        // With fewer than 600 samples the page is marked empty, yet the event search below still
        // runs.
        if (TotalNum<600)
            _NoData = true;
        AbNormalXYD = XYAnylizer.SeekAbNormalXYD();

    }

    void InitPage(View rootView,Activity act){
        if (NoneData()) {
            return;
        }
        rootView.findViewById(R.id.nodata).setVisibility(View.GONE);

        CheckedTextView view = (CheckedTextView)rootView.findViewById(AbNormalXYD!=null?R.id.l1:R.id.l0) ;
        view.setChecked(true);
        // The chart is initialised in both branches, but data is set on it only when an event
        // exists.
        lineChart = (CombinedChart)rootView.findViewById(R.id.lineChart);
        View viewr = rootView.findViewById(R.id.result);
        CFuncBase.InitCombinedChart(lineChart, "");
        // An event shows the chart and hides the result view; no event does the reverse.
        if (AbNormalXYD!=null) {
            lineChart.setVisibility(View.VISIBLE);
            viewr.setVisibility(View.INVISIBLE);
            // RaldaToIdx is the StorageDetail index passed when the analyzer was built in
            // Calc, so it maps back to the same report.
            TRPMTestReport raldato = CC2ReportMng.Instance().StorageDetail.getRaldaTo(AbNormalXYD.RaldaToIdx);
            // If the index does not resolve, the chart stays visible with no data set.
            if (raldato==null)
                return;
            DispChart(raldato);
        }else{
            lineChart.setVisibility(View.INVISIBLE);
            viewr.setVisibility(View.VISIBLE);
        }

    }

    /**
     * DefaultLocale is suppressed because String.format builds the x labels without a Locale.
     */
    @SuppressLint("DefaultLocale")
    void DispChart(TRPMTestReport raldato){
        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        ArrayList<Entry> vals2 = new ArrayList<Entry>();
        ArrayList<Entry> va_xyd = new ArrayList<Entry>();
        ArrayList<Entry> va_xyd_hint = new ArrayList<Entry>();
        ArrayList<Entry> valsPDS = new ArrayList<Entry>();
        ArrayList<Entry> valsSpeed = new ArrayList<Entry>();


        int c = raldato.getRPMTestCount();
        int RPM = 0;
        int Speed = 0;
        int PSD = 0;
        int x_idx = 0;

        // Sensor RPM and PSD carry over between tests, tests without a wave result are skipped,
        // and leading samples with no RPM from either source are dropped.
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
            if (rt.getResultWav().getRPM()==0 && RPM==0 && x_idx==0) //跳过起始处无转速的数据
                continue;
            if (PSD>1000000){
                PSD=0;
            }
            xVals.add(String.format("%d秒", ++x_idx));


            if (rt.getResultWav().getRPM()!=0) {
                vals1.add(new Entry(rt.getResultWav().getRPM(), x_idx - 1));
            }


            if (RPM!=0) {
                vals2.add(new Entry(RPM, x_idx - 1));
            }


            valsPDS.add(new Entry(PSD, x_idx - 1));

            // CalcXYD values of 0.3 and above become jolt points, values from 0.2 up to 0.3 become
            // slight-jolt points, and lower values are not plotted; values are scaled by 10000 and
            // truncated, so 0.25 is plotted at 2500 and 0.5 at 5000.
            if (rt.hasResultMotion()) {
                double d = CRPMTestReport.CalcXYD(rt.getResultMotion().toBuilder());
                if (d >= 0.3) {
                    va_xyd.add(new Entry((int) (d * 10000), x_idx - 1));
                }else if (d >= 0.2) {
                    va_xyd_hint.add(new Entry((int) (d * 10000), x_idx - 1));
                }
            }

            // Speed is plotted times 10, so 8 becomes 80, and negative GPS results are clamped to
            // 0.
            Speed = rt.getGPSSpeed()*10;
            if (Speed<0) Speed=0;
            valsSpeed.add(new Entry(Speed, x_idx - 1));
        }

        LineData ld = CFuncBase.NewLineData(xVals, valsPDS, "怠速抖动  ", Color.RED);
        CFuncBase.LineDataAddSet(ld,vals1,"音测转速  ", ColorTemplate.getHoloBlue());
        CFuncBase.LineDataAddSet(ld,vals2,"振测转速  ",lineChart.getContext().getResources().getColor(R.color.ggreen));
        CFuncBase.LineDataAddSet(ld,valsSpeed,"速度x10  ",Color.rgb(0x0F, 0x68, 0xB4));


        ScatterData sd = new ScatterData();
        // The scatter set holds the jolt points, dark for 顿挫 and grey for 轻微顿挫, and is combined
        // with the line data under the same x labels.
        CFuncBase.LineDataAddPointSet(sd,va_xyd,"顿挫  ",Color.parseColor("#131313"));
        CFuncBase.LineDataAddPointSet(sd,va_xyd_hint,"轻微顿挫  ",Color.parseColor("#808080"));

        CombinedData cd = new CombinedData(xVals);
        cd.setData(ld);
        cd.setData(sd);
        lineChart.setData(cd);
        lineChart.invalidate();
    }
}
