// Stand-in for MPAndroidChart's CombinedChart (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase {
    public CombinedChart(Context c) { super(c); }
    public CombinedChart(Context c, AttributeSet a) { super(c, a); }
    public CombinedChart(Context c, AttributeSet a, int s) { super(c, a, s); }
    public void setData(CombinedData d) {
        if (d == null) { clear(); return; }
        java.util.List<String> x = d.getXVals();
        if (x == null && d.getLineData() != null) x = d.getLineData().getXVals();
        if (x == null && d.getBarData() != null) x = d.getBarData().getXVals();
        show(x, d.getLineData(), d.getScatterData(), d.getBarData());
    }
}
