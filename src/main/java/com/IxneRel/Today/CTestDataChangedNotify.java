package com.IxneRel.Today;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Tells every registered list (each registers its refresh handler) that test data changed.
 */
public class CTestDataChangedNotify {
    static CTestDataChangedNotify instance;
    final ArrayList<Handler> Handlers = new ArrayList<>();

    public static CTestDataChangedNotify Instance() {
        if (instance == null) instance = new CTestDataChangedNotify();
        return instance;
    }

    public void RegisterHandler(Handler h) {
        Handlers.add(h);
    }

    public void BroadcastMsg() {
        for (Handler h : Handlers) h.sendEmptyMessage(0);
    }
}
