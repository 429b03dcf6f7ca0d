// Stand-in for MPAndroidChart's AxisBase (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class AxisBase extends ComponentBase {
    public boolean drawGrid = true, drawLine = true, drawLabels = true, hasMin, hasMax;
    public float min, max;
    public int gridColor = Color.LTGRAY;
    public ValueFormatter formatter;
    public void setDrawGridLines(boolean b) { drawGrid = b; }
    public void setDrawAxisLine(boolean b) { drawLine = b; }
    public void setDrawLabels(boolean b) { drawLabels = b; }
    public void setGridColor(int c) { gridColor = c; }
    public void setAxisMinimum(float v) { min = v; hasMin = true; }
    public void setAxisMaximum(float v) { max = v; hasMax = true; }
    public void setValueFormatter(ValueFormatter f) { formatter = f; }
    public ValueFormatter getValueFormatter() { return formatter; }
}
