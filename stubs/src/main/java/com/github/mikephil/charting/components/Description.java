// Stand-in for MPAndroidChart's Description (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public String text = "";
    public void setText(String t) { text = t; }
    public String getText() { return text; }
}
