package com.IxneRel.Common;

public interface CStorageDetailJsonNetListen {
    void OnDataRecv(String url);
}
