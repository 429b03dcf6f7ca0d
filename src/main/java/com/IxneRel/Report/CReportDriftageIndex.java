/*
 * Draws a one-day chart of drift level per speed bin from the TSummeryDriftageIndex of a chosen
 * summary day. seekDate asks findQualifyingSummary for a day with at least two speed bins that
 * hold samples, then passes it to drawDriftageChart. That method hands off to drawSpeedChart when
 * the record's bin count matches ReportData.speedLevels, and otherwise labels the bins from a
 * fixed speed table. Both chart methods stack the max over the average, highest bin first, and
 * return -1 when no bar was added.
 */
package com.IxneRel.Report;

import com.Proto1Che8.Proto1Che8;
import com.IxneRel.R;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.util.DateFormatter;
import com.util.DateUtils;
import com.util.ReportData;

import java.util.ArrayList;
import java.util.Date;

public class CReportDriftageIndex extends ReportBase {

    //- 返回有样本的速度区间数量
    int countValidBins(Proto1Che8.TSummeryDriftageIndex driftageIndex){
        int ret = 0;
        for (int i = 0;i < driftageIndex.getMaxCount();++i) {
            if (0 != driftageIndex.getNum(i)) {++ret;}
        }
        return ret;
    }

    int drawSpeedChart(Proto1Che8.TSummeryDriftageIndex driftageIndex,long dateMs){
        //- drift chart
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        int[] speeds = ReportData.speedLevels;
        int idx = 0;
        for (int i = speeds.length - 1;i >= 0;--i){
            // Bins with no samples or a max under 0.001 are skipped and take no x position.
            if(driftageIndex.getNum(i) <= 0 || driftageIndex.getMax(i) < 0.001){continue;}
            // Bin 0 gets the fixed overall label, bin 1 an upper bound of speeds[2], the top bin
            // an open lower bound and the rest their own speed.
            if(0 ==i){
                xVals.add("总平均");
            }
            else if(1 == i){
                xVals.add(String.format("<%dkm/h", speeds[2]));
            }
            else if(speeds.length - 1 == i) {
                xVals.add(String.format(">=%dkm/h", speeds[i]));
            }
            else{
                xVals.add(String.format("%dkm/h", speeds[i]));
            }

            float b0 = driftageIndex.getAvg(i);
            float b1 = driftageIndex.getStd(i);
            float b2 = driftageIndex.getMax(i);
            if(b2 < 0.001){continue;}
            // The stack {max−avg, avg} sums to the max: avg 0.8 and max 2.3 give 1.5 over 0.8. idx
            // only advances for added bars, so x positions stay contiguous.
            BarEntry barEntry = new BarEntry(new float []{b2-b0,b0},idx++);
            values.add(barEntry);
        }
        if (0 == values.size()){return -1;}
        BarDataSet dataSet = new BarDataSet(values,"车飘程度  平稳<1  飘>1 很飘>2 猛飘>4");
        dataSet.setColors(new int[]{
                getResources().getColor(R.color.mainblue),
                getResources().getColor(R.color.ggreen)
        });
        dataSet.setStackLabels(new String[]{"最高值","平均"});
        drawChart(dataSet,xVals,String.format("统计日期：%s", DateFormatter.format("yyyy-MM-dd", new Date(dateMs))),"%.1f");

        return 0;
    }

    //- 寻找指定日期之前或之后的有效数据
    Proto1Che8.TTestSummeryDate findQualifyingSummary(long dateMs,int beforeOrAfter){
        int date = DateUtils.toDateInt(dateMs);
        while(true){
            Proto1Che8.TTestSummeryDate summary = ReportData.getInstance().findSummary(date,beforeOrAfter);
            if (null == summary) {return  null;}
            // A direction of 0 applies only to the first lookup; after that each search steps from
            // the rejected day with direction -1.
            if (0 == beforeOrAfter) {beforeOrAfter = -1;}
            int validNum = countValidBins(summary.getSummeryDriftageIndex());
            if (validNum >= 2) {return summary;}
            // A day with fewer than two valid bins is rejected and the search goes on from its
            // date; the loop ends only on a match or when findSummary returns null.
            date = summary.getDate();
        }
    }

    //- 定位到截止日期
    @Override
    long seekDate(long dateMs,int beforeOrAfter){
        Proto1Che8.TTestSummeryDate summary = findQualifyingSummary(dateMs, beforeOrAfter);
        // If no day qualifies, nothing is drawn and the input dateMs comes back unchanged.
        if (null != summary) {
            dateMs = DateUtils.toMillis(summary.getDate());
            drawDriftageChart(summary.getSummeryDriftageIndex(),dateMs);
        }
        return dateMs;
    }

    int drawDriftageChart(Proto1Che8.TSummeryDriftageIndex driftageIndex,long dateMs){
        int[] speeds = ReportData.speedLevels;
        // When speedLevels has as many entries as the record has bins, drawSpeedChart does the
        // work; otherwise the fixed 14-entry table supplies the labels.
        if(speeds.length != driftageIndex.getMaxCount()) {
            //- 区间数量不一致时使用固定的速度区间
            speeds = new int[]{0, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160};
        } else { return drawSpeedChart(driftageIndex,dateMs); }

        //- drift chart
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        int idx = 0;
        for (int i = speeds.length - 1;i >= 0;--i){
            // Skips indexes past the record's bin count and bins whose max is under 0.001; the
            // sample count is not consulted on this path.
            if(i >= driftageIndex.getMaxCount() || driftageIndex.getMax(i) < 0.001){continue;}
            // On this path bin 0 is labeled with an upper bound of speeds[1], which gives
            // "<40km/h" from the fixed table.
            if(0 ==i){
                xVals.add(String.format("<%dkm/h", speeds[1]));
            }
            else if(speeds.length - 1 == i) {
                xVals.add(String.format(">=%dkm/h", speeds[i]));
            }
            else{
                xVals.add(String.format("%dkm/h", speeds[i]));
            }

            float b0 = driftageIndex.getAvg(i);
            float b1 = driftageIndex.getStd(i);
            float b2 = driftageIndex.getMax(i);
            if(b2 < 0.001){continue;}
            BarEntry barEntry = new BarEntry(new float []{b2-b0,b0},idx++);
            values.add(barEntry);
        }
        // Returns -1 when no bin was drawable, and 0 after drawChart.
        if (0 == values.size()){return -1;}
        BarDataSet dataSet = new BarDataSet(values,"车飘程度  平稳<1  飘>1 很飘>2 猛飘>4");
        dataSet.setColors(new int[]{
                getResources().getColor(R.color.mainblue),
                getResources().getColor(R.color.ggreen)
        });
        dataSet.setStackLabels(new String[]{"最高值","平均"});
        drawChart(dataSet,xVals,String.format("统计日期：%s", DateFormatter.format("yyyy-MM-dd", new Date(dateMs))),"%.1f");

        return 0;
    }

    @Override
    String getTitle(){
        return "速度-车飘统计分析";
    }
}
