// Stand-in for MPAndroidChart's BarEntry (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    float[] vals;
    // v2 reading (value, xIndex): every caller pairs its bars with xVals labels by index.
    public BarEntry(float val, int xIndex) { super(val, xIndex); }
    public BarEntry(float[] vals, int xIndex) {
        super(0f, xIndex);
        this.vals = vals;
        for (float v : vals) y += v;
    }
    public float[] getYVals() { return vals; }
}
