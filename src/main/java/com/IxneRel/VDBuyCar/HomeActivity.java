package com.IxneRel.VDBuyCar;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Main.MainActivity;
import com.alibaba.fastjson.JSONObject;

/** Home of the buy-car project just chosen (CProjectConfig.SetAPPName): the main screen's detection tab under its name. */
public class HomeActivity {
    public static void CreateNew(JSONObject json) {
        MainActivity main = MainActivity.Instance();
        if (main == null) return;
        main.MainTitle.setText(CFuncCommon.ProjectName);
        main.snapToMainScreen(0);
        if (main.GetCurrentScreen() != 1) main.snapToScreen(1);
    }
}
