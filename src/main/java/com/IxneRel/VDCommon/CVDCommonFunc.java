package com.IxneRel.VDCommon;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.IxneRel.Common.CShareBase;
import com.IxneRel.Common.ScreenShotCmd;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.NorteTix.CAutoMgr;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;

import java.io.File;

/** Screenshot and share of the report lists. */
public class CVDCommonFunc {
    /** A screenshot the user takes of the list becomes one long picture of all its rows, shared unless bLocalOnly. */
    public static void InitScreenShot(final CCommonListBaseEx ListBase, final JSONArray Rows, final boolean bLocalOnly) {
        ListBase.InitScreenShot(new ScreenShotCmd.ScreenShotCallback() {
            @Override
            public void onScreenShotCallback(String fullpath) {
                if (Rows.isEmpty()) return;
                if (bLocalOnly) CAutoApp.Tips("长图已保存：" + fullpath);
                else Share(fullpath, ListBase.vListBase.getContext());
            }
        });
    }

    /** Sends the picture at path to WeChat. */
    public static void Share(String path, Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        if (c instanceof Activity) CShareBase.ShareImage((Activity) c, new File(path));
    }

    /** The test's times in seconds and its distance in metres, as the task reports send them. */
    public static void PutDrivingTime2Params(RequestParams params) {
        CAutoMgr m = CAutoMgr.Instance();
        m.RefreshDrivingTime();
        params.put("RunningTime", m.RunningTime / 1000);
        params.put("DrivingTime", m.DrivingTime / 1000);
        params.put("DrivingTime50", m.DrivingTime50 / 1000);
        params.put("DrivingTime50P", m.DrivingTime50P / 1000);
        params.put("DrivingTime80", m.DrivingTime80 / 1000);
        params.put("DrivingMetre", m.DrivingMetre);
    }
}
