package com.IxneRel.Common;

public interface ICallBackResultSN {
    void onCallback(String[] result);
}
