package com.IxneRel.Common;

public class ScreenShotCmd {
    public interface ScreenShotCallback {
        void onScreenShotCallback(String fullpath);
    }
}
