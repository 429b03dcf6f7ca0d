package com.IxneRel.Common;

public interface OnViewChangeListener {
    void OnViewChange(int view);
}
