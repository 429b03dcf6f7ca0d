/*
 * Shows a full-screen guide with an optional rule text and three buttons. CreateNew stores the
 * rule text and callback before handing the instance to ActivityFullScreenCommon.CreateNew, so
 * Init can read both. btnOK2 closes the screen and then runs the callback; btnOK3 only closes it.
 * joinWXG passes a URL built from the login uid and a fixed title to CFuncBase.OpenMP.
 */
package com.IxneRel.ESound.Guide;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;

public class ESoundFreeUseGuideDialog implements ActivityFullScreenCommonFunc {
    WeakReference<ActivityFullScreenCommon> MyActivity;

    /**
     * Stays empty unless CreateNew sets it; when empty, Init leaves the layout's own helpMsg6
     * text.
     */
    String FreeUseRule = "";
    /**
     * May be null; only btnOK2 runs it.
     */
    Runnable callback;

    public static void CreateNew(final String FreeUseRule, Runnable callback) {
        final ESoundFreeUseGuideDialog Dlg = new ESoundFreeUseGuideDialog();
        Dlg.FreeUseRule = FreeUseRule;
        Dlg.callback = callback;
        ActivityFullScreenCommon.CreateNew(Dlg);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.ad_esound_freeuse_guide;
    }

    @Override
    public void Init(ActivityFullScreenCommon activityFullScreenCommon) {
        MyActivity = new WeakReference<>(activityFullScreenCommon);

        if (!FreeUseRule.isEmpty()) {
            ((TextView)activityFullScreenCommon.findViewById(R.id.helpMsg6)).setText(FreeUseRule);
        }

        activityFullScreenCommon.findViewById(R.id.btnOK2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls finish before the callback, so the callback runs while this screen is
                // closing.
                ESoundFreeUseGuideDialog.this.MyActivity.get().finish();

                if (callback != null) {
                    callback.run();
                }
            }
        });

        activityFullScreenCommon.findViewById(R.id.joinWXG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = CFuncCommon.MPDispPlugid(AppContext.getInstance().getLoginUid2(), "免费测试操作咨询", "YOUR_PLUGIN_ID");
                CFuncBase.OpenMP(view.getContext(), "YOUR_WX_MP_APP_ID", url, "RELEASE");
            }
        });

        activityFullScreenCommon.findViewById(R.id.btnOK3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without running the callback.
                ESoundFreeUseGuideDialog.this.MyActivity.get().finish();
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onWindowFocusChanged(boolean b) {

    }

    @Override
    public void onDestroy() {

    }
}
