/*
 * Builds a stacked bar chart of per-day braking-jerk summaries for a range of stored test days,
 * and uses the base class's default date seeking. fillChart reads each day's TSummeryAccDetail
 * from r.source. It turns the average, std and max into three stacked segments and passes the set
 * to drawChart, with the date of the first entry visited as the subtitle.
 */
package com.IxneRel.Report;

import android.graphics.Color;

import com.Proto1Che8.Proto1Che8;
import com.IxneRel.Common.CommonHelper;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.util.DateFormatter;
import com.util.DateUtils;
import com.util.ReportData;

import java.util.ArrayList;
import java.util.Date;

public class CReportAccDetail extends ReportBase {

	CommonHelper dataHolder = null;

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
        // Walks from endIndex-1 down to startIndex, so x position 0 is the entry at endIndex-1 and
        // that entry's date becomes endDate; if the range is empty, endDate stays -1.
        for (int i = endIndex - 1; i >= startIndex; --i,++dataIdx){
            Proto1Che8.TTestSummeryDate testSummeryDate = r.source.getTestSummeryDate(i);
            Proto1Che8.TSummeryAccDetail summeryAccDetail = testSummeryDate.getSummeryAccDetail();
            long testDate = DateUtils.toMillis(testSummeryDate.getDate());
            if (endDate < 0) {
                endDate = testDate;
            }

            xVals.add(String.format("%s", DateFormatter.format("MM-dd", new Date(testDate))));
            float b0 = summeryAccDetail.getAvg();
            float b1 = summeryAccDetail.getStd();
            float b2 = summeryAccDetail.getMax();
            // The segments are max−std−avg, std and avg, so the stack's height equals the max: avg
            // 10, std 5 and max 40 give 25, 5 and 10.
            BarEntry barEntry = new BarEntry(new float []{b2-b1-b0,b1,b0},dataIdx);
            values.add(barEntry);
        }
        BarDataSet dataSet = new BarDataSet(values,"顿挫刹车 好<10 差>40");
        dataSet.setColors(new int[]{
                Color.rgb( 64,  89, 128),
                Color.rgb(149, 165, 124),
                Color.rgb(217, 184, 162)
        });
        // These labels and the colors above apply to the three segments in the order they were
        // built.
        dataSet.setStackLabels(new String[]{"峰值","加权","平均"});
        dataSet.a(true);
        drawChart(dataSet,xVals,String.format("截止日期：%s", DateFormatter.format("yyyy-MM-dd", new Date(endDate))),"%.0f");

    }

    @Override
    String getTitle(){
        return "顿挫刹车";
    }
}
