package com.IxneRel.VDBuyCar;

import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Today.CQueryTestDataList;

/** The ranking of the vehicle-dynamics tests, from the project's server (CMD VDRank). */
public class VDRankActivity {
    public static void CreateNew() {
        CQueryTestDataList page = new CQueryTestDataList(CFuncCommon.BaseURL, "行驶姿态排行");
        page.Params.put("CMD", "VDRank");
        ActivityCommon.CreateNew(page);
    }
}
