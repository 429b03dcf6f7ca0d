package com.IxneRel.Common;

import android.view.KeyEvent;

public interface OnKeyDownListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
