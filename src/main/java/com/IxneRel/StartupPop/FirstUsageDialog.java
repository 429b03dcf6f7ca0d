/*
 * Shows a full-screen first-use page with three buttons, each of which closes it. One starts
 * working through MainActivity with a new ProfTaskEntity and an empty string. One only closes the
 * page. One runs the system function described by the "Func" object of the JSON given to
 * CreateNew. CreateNew stores that JSON on the new instance before passing it to
 * ActivityFullScreenCommon, which later calls Init with the host screen.
 */
package com.IxneRel.StartupPop;

import android.app.Activity;
import android.view.View;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.Prof.ProfTaskEntity;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class FirstUsageDialog implements ActivityFullScreenCommonFunc {
    JSONObject FirstUsageData = null;

    public static void CreateNew(Activity owner, JSONObject FirstUsageData) {
        FirstUsageDialog NewDlg = new FirstUsageDialog();
        NewDlg.FirstUsageData = FirstUsageData;
        ActivityFullScreenCommon.CreateNew(NewDlg);
    }

    @Override
    public void Init(final ActivityFullScreenCommon that) {
        that.findViewById(R.id.StartWorkingUsage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The page closes first, then work starts on the MainActivity singleton.
                that.finish();
                MainActivity.Instance().DoStartWorking(new ProfTaskEntity(), "");
            }
        });
        that.findViewById(R.id.GotoHomePage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                that.finish();
            }
        });

        that.findViewById(R.id.BuyGuider).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Requires the stored JSON to be present; the function runs before the page
                // closes.
                CSystemFunc.NewSystemFunc(FirstUsageData.getJSONObject("Func"));
                that.finish();
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int GetLayoutId() {
        return R.layout.help_firstuse;
    }
}
