/*
 * Grades four data columns over the selected reports and charts the one report judged the best
 * fit. The constructor runs Calc, which walks every stored report whose start-working sequence is
 * checked in CC2ReportMng. For each such report, CalcRaldaTo builds a CAnalizer, merges it into
 * AnalizerSum and keeps in AnalizerFit the one that IsMoreFitThan prefers. InitPage then sets one
 * icon per column from AnalizerSum, fills _AbNormalList and draws AnalizerFit's report with an
 * extra GPS speed series.
 */
package com.IxneRel.C2Report;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.PrisaTro.CSumAvg;
import com.PrisaTro.MathFunc;
import com.Proto1Che8.Proto1Che8.TRPMTest;
import com.Proto1Che8.Proto1Che8.TRPMTestReport;
import com.RaldaTo.CStorageDetail;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class CC2ReportSpeed {
    CombinedChart lineChartRPM = null;
    TextView tips = null;
    CSumAvg CheckNum = new CSumAvg();

    CAnalizer AnalizerSum = new CAnalizer();
    CAnalizer AnalizerFit = null;

    /**
     * This array is filled only by InitPage; until then every entry is false, so AbNormal returns
     * 0 for all four columns.
     */
    boolean _AbNormalList[] = new boolean[4];
    public CC2ReportSpeed(){
        Calc();
    }
    /**
     * A column counts as empty when its merged count is below 60, so 59 samples still count as
     * empty.
     */
    boolean NoneData(int i){
        return AnalizerSum.Nums[i] < 60;
    }
    int AbNormal(int i){
        return _AbNormalList[i]?1:0;
    }
    /**
     * Every test from index 0 to count - 1 is fed to anl.Calc, and CalcSum runs after the last one
     * and before Merge and IsMoreFitThan see the analyzer.
     */
    void CalcRaldaTo(int i,TRPMTestReport raldato){
        int c = raldato.getRPMTestCount();
        CAnalizer anl = new CAnalizer();
        anl.Idx = i;
        anl.RaldaTo = raldato;
        for (int j = 0; j < c; j++) {
            TRPMTest rt = raldato.getRPMTest(j);
            anl.Calc(raldato, rt);
        }
        anl.CalcSum();
        AnalizerSum.Merge(anl);
        if (anl.IsMoreFitThan(AnalizerFit)){
            AnalizerFit = anl;
        }
    }
    /**
     * The index i passed on is the StorageDetail index, so reports skipped here leave gaps in the
     * numbering. Calc always returns 0.
     */
    int Calc(){

        CStorageDetail sd = CC2ReportMng.Instance().StorageDetail;
        int n = sd.getRaldaToCount();
        for (int i = 0; i < n; i++) {
            TRPMTestReport raldato = sd.getRaldaTo(i);
            if (raldato == null)
                continue;
            if (!raldato.hasStartworkingSeq())
                continue;
            if (!CC2ReportMng.Instance().GetChecked(raldato.getStartworkingSeq()))
                continue;
            CalcRaldaTo(i,raldato);

        }
    return 0;
    }
    void InitPage(View rootView,Activity act){

        // These four view ids line up with Nums by index, so Nums must have no more than four
        // entries, or the lookups in iid and _AbNormalList run past the end.
        int[] iid = new int[]{R.id.s80,R.id.s100,R.id.s120,R.id.s140};
        int i = 0;
        int dataNum = 0;
        boolean IsOK = false;
        for (i=0;i<AnalizerSum.Nums.length;i++){
            ImageView img = (ImageView)(rootView.findViewById(iid[i]));
            if (NoneData(i)){
                img.setImageResource(R.drawable.i_question);
            }else {
                dataNum++;
                _AbNormalList[i]=false;
                // The verdict uses the merged BadAvg for every column, so all columns with data
                // share one result: an average of 0.3 or more marks each of them bad.
                if (AnalizerSum.BadAvg.GetAvg()>=0.3) {
                    img.setImageResource(R.drawable.i_bad);
                    _AbNormalList[i]=true;
                }else{
                    img.setImageResource(R.drawable.i_right);
                }
                // IsOK becomes true as soon as any one column has data.
                IsOK = true;
            }
        }
        lineChartRPM = (CombinedChart)rootView.findViewById(R.id.lineChart);
        if (!IsOK){
            CFuncBase.InitCombinedChart(lineChartRPM,"本栏数据空缺，请完成【深度检测-二手车】栏目下所有检测项目");
            return;
        }
        // The nodata view is hidden only when every column has data; with three of four columns
        // filled it stays visible beside the chart.
        if (dataNum>=AnalizerSum.Nums.length) {
            rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
        }
        CFuncBase.InitCombinedChart(lineChartRPM, "");
        // This call relies on CalcRaldaTo having set AnalizerFit.
        DispChart(AnalizerFit.RaldaTo);

    }

    String GetTestName(TRPMTestReport raldato){
        String name = "";
        name += MathFunc.LongTime2Str(raldato.getTimeStamp(), "HH:mm");
        name += "-";
        name += raldato.getDesc();
        return name;
    }

    void DispChart(TRPMTestReport raldato){
        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        ArrayList<Entry> vals2 = new ArrayList<Entry>();
        ArrayList<Entry> valsPDS = new ArrayList<Entry>();
        ArrayList<Entry> valsSpeed = new ArrayList<Entry>();

        int c = raldato.getRPMTestCount();
        int RPM = 0;
        int Speed = 0;
        int PSD = 0;
        int x_idx = 0;

        int old_WAV=0;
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
            // GPS speed is plotted times 10, matching the "速度x10" label, so 8 becomes 80; negative
            // results are clamped to 0.
            Speed = rt.getGPSSpeed()*10;
            if (Speed<0) Speed=0;
            valsSpeed.add(new Entry(Speed, x_idx - 1));
        }

        // The PSD series creates the LineData with the x labels, and the wave RPM, sensor RPM and
        // speed series are added after it.
        LineData ld = CFuncBase.NewLineData(xVals, valsPDS, "怠速抖动  ", Color.RED);
        CFuncBase.LineDataAddSet(ld,vals1,"音测转速  ", ColorTemplate.getHoloBlue());
        CFuncBase.LineDataAddSet(ld,vals2,"振测转速  ",lineChartRPM.getContext().getResources().getColor(R.color.ggreen));
        CFuncBase.LineDataAddSet(ld,valsSpeed,"速度x10  ",Color.rgb(0x0F, 0x68, 0xB4));


        ScatterData sd = new ScatterData();

        CombinedData cd = new CombinedData(xVals);
        cd.setData(ld);
        cd.setData(sd);
        lineChartRPM.setData(cd);
        lineChartRPM.invalidate();
    }
}
