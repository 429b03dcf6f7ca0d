// Stand-in for MPAndroidChart's LineDataSet (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public float lineWidth = 1f, circleRadius = 3f;
    public boolean drawCircles = true;
    public Integer circleColor;
    public LineDataSet(List<Entry> values, String label) { super(values, label); }
    public void setLineWidth(float w) { lineWidth = w; }
    public void setDrawCircles(boolean b) { drawCircles = b; }
    public void setCircleRadius(float r) { circleRadius = r; }
    public void setCircleColor(int c) { circleColor = c; }
}
