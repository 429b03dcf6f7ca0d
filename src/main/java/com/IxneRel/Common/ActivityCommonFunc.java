package com.IxneRel.Common;

/** A page that ActivityCommon inflates and drives, under an action bar. */
public interface ActivityCommonFunc {
    int GetLayoutId();

    String getActionBarTitle();

    boolean haveSpinner();

    void Init(ActivityCommon activity);

    void onDestroy();
}
