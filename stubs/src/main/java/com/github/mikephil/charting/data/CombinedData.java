// Stand-in for MPAndroidChart's CombinedData (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData {
    List<String> xVals;
    LineData line;
    ScatterData scatter;
    BarData bar;
    public CombinedData() {}
    public CombinedData(List<String> xVals) { this.xVals = xVals; }
    public void setData(LineData d) { line = d; }
    public void setData(ScatterData d) { scatter = d; }
    public void setData(BarData d) { bar = d; }
    public LineData getLineData() { return line; }
    public ScatterData getScatterData() { return scatter; }
    public BarData getBarData() { return bar; }
    public List<String> getXVals() { return xVals; }
}
