// Stand-in for MPAndroidChart's LineChart (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase {
    public LineChart(Context c) { super(c); }
    public LineChart(Context c, AttributeSet a) { super(c, a); }
    public LineChart(Context c, AttributeSet a, int s) { super(c, a, s); }
    public void setData(LineData d) { show(d == null ? null : d.getXVals(), d, null, null); }
}
