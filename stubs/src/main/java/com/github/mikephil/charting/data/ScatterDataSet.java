// Stand-in for MPAndroidChart's ScatterDataSet (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> {
    public float shapeSize = 6f;
    public ScatterDataSet(List<Entry> values, String label) { super(values, label); }
    public void setScatterShapeSize(float s) { shapeSize = s; }
}
