/*
 * Grades the RPMPSD value of one analyzer into levels 0 to 5 against five ascending thresholds and
 * shows the grade, the raw value and a chart. Callers construct it with an analyzer, may replace
 * the thresholds with InitParam, and must call Calc before InitPage, since Calc sets the no-data
 * flag, the level and the view id that InitPage reads. Levels 3 and up count as abnormal.
 */
package com.IxneRel.C2Report;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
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

public class CC2ReportPRMPSD {
    CombinedChart lineChartRPM = null;
    TextView tips = null;
    /**
     * Inclusive upper bounds for levels 0 to 4; anything above the last is level 5. Each instance
     * gets its own array, so InitParam affects only this instance.
     */
    public int[] CheckList = new int[]{50,200,1000,2000,4000};

    CRPMTestReportAnylizer Anylizer = null;
    int Level = 0;
    boolean _NoData = false;
    /**
     * The ImageView to mark for the level; stays 0 until Calc grades a value.
     */
    int id=0;

    public CC2ReportPRMPSD(CRPMTestReportAnylizer anylizer){
        Anylizer = anylizer;
    }

    boolean NoData(){
        return _NoData;
    }

    int AbNormal(){
        return Level>=3?1:0;
    }

    int GetLevel(){
        return Level;
    }

    /**
     * Returns this so it can be chained after InitParam. The first bound not below the value wins:
     * with the defaults, 150 gives level 1 (l1), exactly 200 still gives level 1, and 2500 gives
     * level 4, which AbNormal reports as 1.
     */
    CC2ReportPRMPSD Calc(){
        if (Anylizer == null){
            _NoData = true;
            return this;
        }

        if (Anylizer.GetRPMPSD() < 0){
            _NoData = true;
            return this;
        }
        int PRMPSD = Anylizer.GetRPMPSD();
        if (PRMPSD <= CheckList[0]){
            Level = 0;
            id = R.id.l0;
        }
        else if (PRMPSD <= CheckList[1]){
            Level = 1;
            id = R.id.l1;
        }
        else if (PRMPSD <= CheckList[2]){
            Level = 2;
            id = R.id.l2;
        }
        else if (PRMPSD <= CheckList[3]){
            Level = 3;
            id = R.id.l3;
        }
        else if (PRMPSD <= CheckList[4]){
            Level = 4;
            id = R.id.l4;
        }
        else{
            Level = 5;
            id = R.id.l5;
        }
        return this;
    }

    /**
     * Must be called before Calc to take effect; the bounds are expected to rise from p0 to p4, as
     * Calc compares against them in that order.
     */
    public CC2ReportPRMPSD InitParam(int p0,int p1,int p2,int p3,int p4){
        CheckList[0] = p0;
        CheckList[1] = p1;
        CheckList[2] = p2;
        CheckList[3] = p3;
        CheckList[4] = p4;
        return this;
    }
    /** 初始化数据，并将数据显示到对应控件
     * @param view
     * @param mainActivity */
    void InitPage(View view, Activity mainActivity){
        lineChartRPM = (CombinedChart)view.findViewById(R.id.lineChart);

        if (NoData()){
            CFuncBase.InitCombinedChart(lineChartRPM, "本栏数据空缺，请完成【深度检测-二手车】栏目下所有检测项目");
            return;
        }

        view.findViewById(R.id.nodata).setVisibility(View.GONE);
        // A zero id means no level was graded, so no box is marked.
        if (id != 0){
            ImageView v = (ImageView) view.findViewById(id);
            v.setImageResource(R.drawable.i_checked);
        }

        // The raw value is shown unscaled, e.g. "测试结果：150".
        int PRMPSD = Anylizer.GetRPMPSD();
        TextView textView = (TextView)view.findViewById(R.id.result);
        textView.setText(String.format("测试结果：%d", PRMPSD));

        CFuncBase.InitCombinedChart(lineChartRPM, "");
        DispChart(Anylizer.mRaldaTo, Anylizer);
    }

    String GetTestName(Proto1Che8.TRPMTestReport oReport){
        return MathFunc.LongTime2Str(oReport.getTimeStamp(), "HH:mm") + "-" + oReport.getDesc();
    }

    /**
     * Plots one point per test that has a sound result, labelled by plotted count ("1秒", "2秒",
     * ...) rather than by test index; PSD is plotted at each point, the two RPM series only where
     * nonzero.
     */
    void DispChart(Proto1Che8.TRPMTestReport oReport, CRPMTestReportAnylizer anylizer){
        ArrayList<String> XVals = new ArrayList<>();
        ArrayList<Entry> yValsRPM1 = new ArrayList<Entry>();
        ArrayList<Entry> yValsRPM2 = new ArrayList<Entry>();
        ArrayList<Entry> yValsPSD = new ArrayList<Entry>();

        int len = oReport.getRPMTestCount();
        // Sensor RPM and PSD carry over from the last test that had a sensor result.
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
            // Leading tests where both RPMs are zero are skipped until a point is plotted; later
            // all-zero tests are kept.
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
