// Stand-in for MPAndroidChart's LineData (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData() {}
    public LineData(List<String> xVals) { super(xVals); }
}
