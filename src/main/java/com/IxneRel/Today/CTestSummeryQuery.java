package com.IxneRel.Today;

import com.IxneRel.Main.CTodayString;
import com.IxneRel.VDCommon.CCommonSelectDateNumDialog;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Picks one of the stored days (newest first), selects it in CTodayString, then runs OnSelected. */
public class CTestSummeryQuery {
    public static void CreateNew(final Runnable OnSelected) {
        CStorageManager m = CStorageManager.Instance();
        JSONArray days = new JSONArray();
        long cur = CTodayString.Instance().GetDateNum();
        for (int i = m == null ? -1 : m.GetStorageCount() - 1; i >= 0; i--)
            days.add(new JSONObject().fluentPut("DateNum", String.valueOf(m.GetDateNum(i))).fluentPut("IsChecked", m.GetDateNum(i) == cur));
        if (days.isEmpty()) {
            CAutoApp.Tips("没有检测数据");
            return;
        }
        CCommonSelectDateNumDialog.CreateNew(days, new Runnable() {
            @Override
            public void run() {
                if (CTodayString.Instance().SetDateNum(CStorageManager.StrToLong(CCommonSelectDateNumDialog.DateNum)) == 0 && OnSelected != null)
                    OnSelected.run();
            }
        });
    }
}
