// Stand-in for MPAndroidChart's DataSet (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.ValueFormatter;
import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    List<T> values;
    String label;
    int[] colors = {Color.rgb(140, 234, 255)};
    public boolean drawValues = true;
    public int valueTextColor = Color.DKGRAY;
    public ValueFormatter formatter;

    public DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<T>() : values;
        this.label = label;
    }
    public List<T> getValues() { return values; }
    public int getEntryCount() { return values.size(); }
    public String getLabel() { return label; }
    public void setColor(int c) { colors = new int[]{c}; }
    public void setColors(int... c) { colors = c; }
    public int getColor(int i) { return colors[i % colors.length]; }
    public void setDrawValues(boolean b) { drawValues = b; }
    public void setValueTextColor(int c) { valueTextColor = c; }
    public void setValueFormatter(ValueFormatter f) { formatter = f; }
    public String format(float v) { return formatter != null ? formatter.getFormattedValue(v) : String.format("%.1f", v); }
}
