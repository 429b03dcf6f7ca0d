/*
 * Shows a list of five entries plus a share control, all configured from one JSON object. Init
 * wires the close control, gives entries L1 to L5 click handlers built by HdlClick, and then sets
 * up sharing through CShareBase.HdlShareClick with the ShareURL and ShareTitle fields.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.view.View;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CShareBase;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

/**
 * 使用列表对话框
 */
public class UsageListDialog implements ActivityFullScreenCommonFunc {

    public static void CreateNew(Activity parent,JSONObject AdUsageListData){
        UsageListDialog newInfo = new UsageListDialog();
        newInfo.AdUsageListData = AdUsageListData;
        ActivityFullScreenCommon.CreateNew(newInfo);
    }

    JSONObject AdUsageListData;

    /**
     * Reads the indexed URL field once, when the handler is attached, so later changes to the JSON
     * are not seen. For example, index 3 with id L3 reads URL3, and a click calls
     * CSystemFunc.SystemFunc with 1, that URL and the fixed title text followed by 3.
     */
    void HdlClick(final ActivityFullScreenCommon activity,final int index, int id){
        final String url = Util.CheckNull(AdUsageListData.getString("URL" + index));
        activity.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CSystemFunc.SystemFunc(1,url,"友趣安驾功能介绍"+index);
            }
        });
    }

    @Override
    public void Init(final ActivityFullScreenCommon activity) {

        activity.findViewById(R.id.CloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.finish();
            }
        });

        HdlClick(activity, 1, R.id.L1);
        HdlClick(activity, 2, R.id.L2);
        HdlClick(activity, 3, R.id.L3);
        HdlClick(activity, 4, R.id.L4);
        HdlClick(activity, 5, R.id.L5);

        String ShareURL = Util.CheckNull(AdUsageListData.getString("ShareURL"));
        String ShareTitle = Util.CheckNull(AdUsageListData.getString("ShareTitle"));
        CShareBase.HdlShareClick(activity.getWindow().getDecorView(), R.id.layout_share, ShareURL, ShareTitle);
    }

    @Override
    public int GetLayoutId() {

        return  R.layout.ad_usagelist;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {

    }
}
