// Stand-in for MPAndroidChart's Entry (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

public class Entry {
    float x, y;
    // Both API generations: C2Report/* pass (value, int xIndex) as v2; VDCommon/AlgorithmTest pass (x, float y) as v3.
    public Entry(float val, int xIndex) { x = xIndex; y = val; }
    public Entry(float x, float y) { this.x = x; this.y = y; }
    public float getX() { return x; }
    public float getY() { return y; }
}
