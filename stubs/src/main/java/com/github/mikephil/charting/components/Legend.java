// Stand-in for MPAndroidChart's Legend (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
