/*
 * Full-screen host for the NVH detection guide. CreateNew opens an ActivityFullScreenCommon over
 * the given activity using the detection_guide layout and returns the dialog. Init then passes the
 * window's decor view, the value 1 and the activity to CNVHDetectionGuide.InitGuide.
 */
package com.IxneRel.Main.Guide;

import android.app.Activity;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.NVHDetection.CNVHDetectionGuide;
import com.IxneRel.R;

public class NVHGuideDialog implements ActivityFullScreenCommonFunc{

    /**
     * Each dialog instance holds its own guide object, created along with the dialog.
     */
    CNVHDetectionGuide NVHDetectionGuide = new CNVHDetectionGuide();

    public static NVHGuideDialog CreateNew(Activity activity){
        NVHGuideDialog dialog = new NVHGuideDialog();
        ActivityFullScreenCommon.CreateNew(activity,dialog);
        return dialog;
    }
    @Override
    public void Init(ActivityFullScreenCommon activity) {
        NVHDetectionGuide.InitGuide(activity.getWindow().getDecorView(),1,activity);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.detection_guide;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
