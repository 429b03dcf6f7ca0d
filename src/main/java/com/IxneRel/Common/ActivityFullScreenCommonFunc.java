package com.IxneRel.Common;

/** A page that ActivityFullScreenCommon inflates and drives. */
public interface ActivityFullScreenCommonFunc {
    int GetLayoutId();

    void Init(ActivityFullScreenCommon activity);

    void onDestroy();

    default void onPause() {
    }

    default void onResume() {
    }

    default void onWindowFocusChanged(boolean hasFocus) {
    }
}
