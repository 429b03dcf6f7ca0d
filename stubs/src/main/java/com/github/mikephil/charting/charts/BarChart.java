// Stand-in for MPAndroidChart's BarChart (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase {
    public BarChart(Context c) { super(c); }
    public BarChart(Context c, AttributeSet a) { super(c, a); }
    public BarChart(Context c, AttributeSet a, int s) { super(c, a, s); }
    public void setData(BarData d) { show(d == null ? null : d.getXVals(), null, null, d); }
}
