/*
 * Plots engine smoothness for a range of stored test days as single bars, and uses the base
 * class's default date seeking. fillChart reads each day's TSummeryRPMTest and turns its
 * abnormal-noise rate into a smoothness score. It hands one data set to drawChart with MM-dd x
 * labels and, as the subtitle, the date of the entry at endIndex-1.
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

public class CReportRPMAbnoise extends ReportBase {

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
        // Iterates down from endIndex-1, so that entry sits at x position 0 and supplies endDate;
        // an empty range leaves endDate at -1.
        for (int i = endIndex - 1; i >= startIndex; --i,++dataIdx){
            Proto1Che8.TTestSummeryDate testSummeryDate = r.source.getTestSummeryDate(i);
            Proto1Che8.TSummeryRPMTest summeryRPMTest = testSummeryDate.getSummeryRPMTest();
            long testDate = DateUtils.toMillis(testSummeryDate.getDate());
            if (endDate < 0) {endDate = testDate;}

            xVals.add(String.format("%s", DateFormatter.format("MM-dd", new Date(testDate))));
            // The score is 100 minus the abnormal-noise rate: a rate of 12 plots as 88 and a rate
            // of 0 as 100.
            float b0 = (100 - summeryRPMTest.getAbNoiseRate());
            BarEntry barEntry = new BarEntry(b0,dataIdx);
            values.add(barEntry);
        }
        BarDataSet dataSet = new BarDataSet(values,"发动机平顺度");
        dataSet.setColors(new int[]{getResources().getColor(R.color.mainblue)});
        drawChart(dataSet,xVals,String.format("截止日期：%s",
                DateFormatter.format("yyyy-MM-dd", new Date(endDate))),"%.0f");
    }

    @Override
    String getTitle(){
        return "发动机平顺度与异响";
    }
}
