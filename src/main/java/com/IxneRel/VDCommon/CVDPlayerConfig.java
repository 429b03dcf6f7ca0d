package com.IxneRel.VDCommon;

import android.content.Context;
import android.view.View;

import com.NorteTix.CFuncBeepPlayer;

/** Sound settings of the vehicle-dynamics pages. */
public class CVDPlayerConfig {
    static CVDPlayerConfig sInstance = new CVDPlayerConfig();
    public static CVDPlayerConfig Instance() {
        return sInstance;
    }

    /** The alert beeps follow the saved setting (Config/EnableBeep) when the page opens. */
    public void InitEnableBeepStatus(View view) {
        CFuncBeepPlayer.Instance().EnableBeep = view.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("EnableBeep", true);
    }
}
