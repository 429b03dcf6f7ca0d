package com.IxneRel.StartupPop;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.Main.MainActivity;

import net.bravevel.app.AppContext;

/** Customer service: the service page of the WeChat mini program, after the user confirms. */
public class CustomServiceDialog {
    public static void CreateNew() {
        String path = CFuncCommon.MPDispPlugid(AppContext.getInstance().getLoginUid2(), "联系客服", "YOUR_PLUGIN_ID");
        CFuncBase.OpenMP(MainActivity.Instance(), "YOUR_WX_MP_APP_ID", path, "RELEASE");
    }
}
