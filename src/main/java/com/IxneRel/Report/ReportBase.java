package com.IxneRel.Report;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Proto1Che8.Proto1Che8;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.util.DateUtils;
import com.util.ReportData;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A trend chart of the stored days (ReportData): the title, a bar chart of the DAYS days up to a date
 * (today's or the nearest before at the start), and buttons to the day before or after.
 */
public abstract class ReportBase extends Fragment {
    static final int DAYS = 7;
    BarChart mChart;
    long mDate;

    /** Draws the chart of the day found from dateMs (0 that day or before, -1 before, 1 after); returns its date, else dateMs. */
    abstract long seekDate(long dateMs, int beforeOrAfter);

    void fillChart(ReportData r, int startIndex, int endIndex) {
    }

    abstract String getTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(c);
        title.setGravity(Gravity.CENTER);
        title.setText(getTitle());
        mChart = new BarChart(c);
        mChart.setNoDataText("暂无数据");
        LinearLayout buttons = new LinearLayout(c);
        buttons.addView(button(c, "前一天", -1), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(c, "后一天", 1), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(title);
        root.addView(mChart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        mDate = seekDate(System.currentTimeMillis(), 0);
        return root;
    }

    Button button(Context c, String text, final int beforeOrAfter) {
        Button b = new Button(c);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDate = seekDate(mDate, beforeOrAfter);
            }
        });
        return b;
    }

    /** The window of DAYS stored days ending at the day found goes to fillChart. */
    long seekDefault(long dateMs, int beforeOrAfter) {
        ReportData r = ReportData.getInstance();
        Proto1Che8.TTestSummeryDate s = r.findSummary(DateUtils.toDateInt(dateMs), beforeOrAfter);
        if (s == null) return dateMs;
        int end = r.source.getTestSummeryDateList().indexOf(s) + 1;
        fillChart(r, Math.max(0, end - DAYS), end);
        return DateUtils.toMillis(s.getDate());
    }

    void drawChart(BarDataSet dataSet, ArrayList<String> xVals, String caption, final String valueFormat) {
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.format(Locale.US, valueFormat, value);
            }
        });
        mChart.setDescription(caption);
        mChart.setData(new BarData(xVals, dataSet));
    }
}
