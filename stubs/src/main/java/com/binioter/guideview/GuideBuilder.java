// Stand-in for GuideView's GuideBuilder (not served by any registry here): only the members this app calls.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View target;
    int alpha = 150, style, corner, padding;
    boolean autoDismiss = true;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    public GuideBuilder setTargetView(View v) { target = v; return this; }

    public GuideBuilder setAlpha(int a) { alpha = a; return this; }

    public GuideBuilder setAutoDismiss(boolean b) { autoDismiss = b; return this; }

    /** 0 rectangle (rounded by the corner), 1 circle. */
    public GuideBuilder setHighTargetGraphStyle(int s) { style = s; return this; }

    public GuideBuilder setHighTargetCorner(int dp) { corner = dp; return this; }

    public GuideBuilder setHighTargetPadding(int dp) { padding = dp; return this; }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener l) { listener = l; return this; }

    public GuideBuilder addComponent(Component c) { components.add(c); return this; }

    public Guide createGuide() { return new Guide(this); }
}
