// Stand-in for GuideView's Component (not served by any registry here): only the members this app calls.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

/** Anchor: 1 left, 2 right, 3 below, 4 above, 5 over the target; fit: 32 start, 48 end, else centre; offsets in dp. */
public interface Component {
    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
