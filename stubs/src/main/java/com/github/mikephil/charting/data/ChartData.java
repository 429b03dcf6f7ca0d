// Stand-in for MPAndroidChart's ChartData (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    List<String> xVals;
    final List<T> sets = new ArrayList<T>();
    public ChartData() {}
    public ChartData(List<String> xVals) { this.xVals = xVals; }
    public void addDataSet(T d) { if (d != null) sets.add(d); }
    public List<T> getDataSets() { return sets; }
    public int getDataSetCount() { return sets.size(); }
    public T getDataSetByIndex(int i) { return sets.get(i); }
    public List<String> getXVals() { return xVals; }
}
