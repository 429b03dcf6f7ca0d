/*
 * Shows the full-screen guide before work starts. CreateNew stores the callback and hands the
 * instance to ActivityFullScreenCommon, which takes its layout from GetLayoutId and wires it in
 * Init. The close button and any key press only finish the activity. Only the OK button also runs
 * the callback. The lifecycle hooks do nothing.
 */
package com.IxneRel.VehicleDynamicResult;

import android.view.KeyEvent;
import android.view.View;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.R;

public class CVehicleDynamicWorkGuideDialog implements ActivityFullScreenCommonFunc {
    Runnable CallBack;
    public static void CreateNew(Runnable callback){
        CVehicleDynamicWorkGuideDialog obj = new CVehicleDynamicWorkGuideDialog();
        obj.CallBack = callback;
        ActivityFullScreenCommon.CreateNew(obj);
    }

    @Override
    public void Init(final ActivityFullScreenCommon activity) {
        activity.findViewById(R.id.btnCloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Any key, including back, closes the guide without running the callback and reports the
        // key as handled.
        activity.setOnKeyDownListener(new OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                activity.finish();
                return true;
            }
        });

        activity.findViewById(R.id.BtnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished before the callback runs. A null callback just closes
                // the guide.
                activity.finish();
                if(CallBack!=null)
                    CallBack.run();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public int GetLayoutId() {
        return R.layout.vehiecledynamic_startwork_guide;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
