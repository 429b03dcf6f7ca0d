package com.IxneRel.Common;

public interface ICallBackResult {
    void onCallback(int result);
}
