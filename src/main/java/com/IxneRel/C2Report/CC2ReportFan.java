/*
 * Shows the idle RPMPSD result of the analyzer that CC2ReportMng holds as Anylizer3008, as a
 * pass/fail tick and a chart. The analyzer is captured by the field initializer when the object is
 * created, so CC2ReportMng.Calc must have run first; the constructor then runs Calc, which only
 * decides whether data is missing. InitPage reads that flag, ticks l0 or l1, and calls DispChart
 * to plot per-sample values from the analyzer's report. _AbNormal is set only inside InitPage, so
 * AbNormal returns 0 until InitPage has run with data.
 */
package com.IxneRel.C2Report;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.PrisaTro.MathFunc;
import com.Proto1Che8.Proto1Che8;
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

public class CC2ReportFan {
    CRPMTestReportAnylizer Anylizer = CC2ReportMng.Instance().Anylizer3008;
    CombinedChart lineChartRPM = null;
    TextView tips = null;


    boolean _NoData = false;
    int _AbNormal = 0;

    CC2ReportFan(){
        Calc();
    }

    boolean NoneData(){
        return _NoData;
    }

    int AbNormal(){
        return _AbNormal;
    }

    /**
     * Marks no data when there is no analyzer or its RPMPSD is negative; a value of zero or more
     * leaves _NoData false.
     */
    void Calc(){
        if (Anylizer == null){
            _NoData = true;
            return;
        }
        int rpm = Anylizer.GetRPMPSD();
        rpm = Anylizer.GetRPMPSD();
        if (rpm < 0){
            _NoData = true;
        }
    }
    /** 初始化数据，并将数据显示到对应控件
     * @param view
     * @param mainActivity */
    void InitPage(View view, Activity mainActivity){
        lineChartRPM = (CombinedChart)view.findViewById(R.id.lineChart);

        if (_NoData){
            CFuncBase.InitCombinedChart(lineChartRPM, "本栏数据空缺，请完成【深度检测-二手车】栏目下所有检测项目");
            return;
        }

        int rpm = Anylizer.GetRPMPSD();
        {
            view.findViewById(R.id.nodata).setVisibility(View.GONE);

            // A value of exactly 500 still counts as normal and ticks l0; 501 ticks l1 and flags
            // the page abnormal.
            if (rpm<=500)
                ((CheckedTextView)view.findViewById(R.id.l0)).setChecked(true);
            else {
                ((CheckedTextView)view.findViewById(R.id.l1)).setChecked(true);
                _AbNormal = 1;
            }
        }

        CFuncBase.InitCombinedChart(lineChartRPM, "");
        DispChart(Anylizer.mRaldaTo, Anylizer);
    }

    String GetTestName(Proto1Che8.TRPMTestReport oReport){
        return MathFunc.LongTime2Str(oReport.getTimeStamp(), "HH:mm") + "-" + oReport.getDesc();
    }

    /**
     * Builds one X label per plotted sample and three series sharing that index: PSD for every
     * plotted sample, sound-based RPM only where nonzero, and sensor RPM only where nonzero.
     */
    void DispChart(Proto1Che8.TRPMTestReport oReport, CRPMTestReportAnylizer anylizer){
        ArrayList<String> XVals = new ArrayList<>();
        ArrayList<Entry> yValsRPM1 = new ArrayList<Entry>();
        ArrayList<Entry> yValsRPM2 = new ArrayList<Entry>();
        ArrayList<Entry> yValsPSD = new ArrayList<Entry>();

        int len = oReport.getRPMTestCount();
        // RealRPM and PSD live outside the loop, so a test without a sensor result reuses the last
        // sensor values seen.
        int LastRPM1 = 0, RealRPM=0, PSD=0, idx = 0;
        for (int i=0; i<len; i++){
            Proto1Che8.TRPMTest test = oReport.getRPMTest(i);
            if (test == null)
                break;
            if (test.hasResultSensor()){
                RealRPM = test.getResultSensor().getRPM();
                PSD = test.getResultSensor().getRPMPSD();
            }
            if (!test.hasResultWav())
                continue;
            // Leading samples with zero RPM from both sources are dropped until the first point is
            // plotted; e.g. tests (wav 0, sensor 0) then (wav 800, sensor 750) give a single point
            // labelled "1秒".
            if (test.getResultWav().getRPM() == 0 && RealRPM == 0 && idx == 0)
                continue;
            if (PSD > 1000000) // TODO:这里是异常功据，需要优化掉
                PSD = 0;
            XVals.add(String.format("%d秒", idx + 1));
            if (test.getResultWav().getRPM() != 0)
                yValsRPM1.add(new Entry(test.getResultWav().getRPM(), idx));
            if (LastRPM1 > 0 && test.getResultWav().getRPM() > 0) // 转速变化算法需要再考虑下
                Math.abs(test.getResultWav().getRPM()-LastRPM1);
            LastRPM1 = test.getResultWav().getRPM();
            if (RealRPM != 0)
                yValsRPM2.add(new Entry(RealRPM, idx));
            yValsPSD.add(new Entry(PSD, idx));
            idx++;
        }

        //设置参数
        LineData mLineData = CFuncBase.NewLineData(XVals, yValsPSD, "怠速抖动  ", Color.RED);//绘制怠速波动转速正负值折线
        CFuncBase.LineDataAddSet(mLineData, yValsRPM1, "音测转速  ", ColorTemplate.getHoloBlue());//绘制每秒转速折线
        CFuncBase.LineDataAddSet(mLineData, yValsRPM2, "振测转速  ", lineChartRPM.getContext().getResources().getColor(R.color.ggreen));//绘制周波转速折线

        ScatterData mScatterData = new ScatterData();
        CombinedData mCD = new CombinedData(XVals);
        mCD.setData(mLineData);
        mCD.setData(mScatterData);

        lineChartRPM.setData(mCD);
        lineChartRPM.invalidate();
    }
}
