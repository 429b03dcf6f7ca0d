// Stand-in for MPAndroidChart's BarDataSet (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public String[] stackLabels;
    public boolean a;
    public BarDataSet(List<BarEntry> values, String label) { super(values, label); }
    public void setStackLabels(String[] s) { stackLabels = s; }
    // Called by Report/CReportRPMSensor and CReportAccDetail under this name; its meaning is not known, so it is only kept.
    public void a(boolean b) { a = b; }
}
