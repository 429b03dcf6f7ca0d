// Stand-in for MPAndroidChart's BarData (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData() {}
    public BarData(List<String> xVals) { super(xVals); }
    public BarData(List<String> xVals, BarDataSet set) { super(xVals); addDataSet(set); }
}
