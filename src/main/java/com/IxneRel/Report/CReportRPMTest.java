/*
 * Plots idle engine RPM jitter for a range of stored test days as one-segment stacked bars, and
 * uses the base class's default date seeking. fillChart reads each day's TSummeryRPMTest from
 * endIndex-1 down to startIndex. It plots the average RPM jitter and passes the set to drawChart,
 * with MM-dd labels and the date of the first entry visited as the subtitle.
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

public class CReportRPMTest extends ReportBase {

    //- 定位到截止日期
    @Override
    long seekDate(long dateMs,int beforeOrAfter){
        return super.seekDefault(dateMs,beforeOrAfter);
    }

    @Override
    void fillChart(ReportData r,int startIndex,int endIndex){
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();

        long endDate = -1;
        int dataIdx = 0;
        for (int i = endIndex - 1; i >= startIndex; --i,++dataIdx){
            Proto1Che8.TTestSummeryDate testSummeryDate = r.source.getTestSummeryDate(i);
            Proto1Che8.TSummeryRPMTest summeryRPMTest = testSummeryDate.getSummeryRPMTest();
            long testDate = DateUtils.toMillis(testSummeryDate.getDate());
            if (endDate < 0) {endDate = testDate;}

            xVals.add(String.format("%s", DateFormatter.format("MM-dd", new Date(testDate))));
            float b0 = summeryRPMTest.getBestRPMJitter();
            float b1 = summeryRPMTest.getAvgRPMJitter();
            float b2 = summeryRPMTest.getStdRPMJitter();
            // Only the average jitter goes into the stack, so an average of 8 plots as a bar of 8,
            // between the good band under 5 and the poor band over 15.
            BarEntry barEntry = new BarEntry(new float []{b1},dataIdx);
            values.add(barEntry);
        }
        BarDataSet dataSet = new BarDataSet(values,"转速跳动  好<5 差>15");
        dataSet.setColors(new int[]{getResources().getColor(R.color.mainblue)});
        dataSet.setStackLabels(new String[]{"转速跳动"});
        drawChart(dataSet,xVals,String.format("截止日期：%s",
                DateFormatter.format("yyyy-MM-dd", new Date(endDate))),"%.0f");

    }

    @Override
    String getTitle(){
        return "发动机怠速跳动";
    }
}
