// Stand-in for MPAndroidChart's XAxis (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }
    public XAxisPosition position = XAxisPosition.TOP;
    public void setPosition(XAxisPosition p) { position = p; }
}
