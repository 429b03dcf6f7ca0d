// Stand-in for MPAndroidChart's ScatterData (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class ScatterData extends ChartData<ScatterDataSet> {
    public ScatterData() {}
    public ScatterData(List<String> xVals) { super(xVals); }
}
