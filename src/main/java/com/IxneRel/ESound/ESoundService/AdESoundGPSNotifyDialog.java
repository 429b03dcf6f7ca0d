/*
 * Shows one full-screen notice at a time by passing itself as the callback object to
 * ActivityFullScreenCommon.CreateNew. The static dialog field marks that a notice is open. Tapping
 * the main view records the close time and clears that field, and CreateNew will not reopen the
 * notice within ten seconds of that time. Finish closes the notice from outside through a weak
 * reference to its host activity.
 */
package com.IxneRel.ESound.ESoundService;

import android.view.View;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.R;

import java.lang.ref.WeakReference;


public class AdESoundGPSNotifyDialog implements ActivityFullScreenCommonFunc {
    static AdESoundGPSNotifyDialog dialog;
    /**
     * Starts at class-load time, so a CreateNew within ten seconds of first use also returns
     * early.
     */
    static long LastCloseTime = System.currentTimeMillis();

    public static void CreateNew() {
        if (dialog != null)return;
        // Don't show again within 10 seconds of the last close
        if (System.currentTimeMillis() - LastCloseTime<10000) return;
        dialog=new AdESoundGPSNotifyDialog();
        ActivityFullScreenCommon.CreateNew(dialog);
    }

    public static void Finish() {
        if (dialog == null) return;
        dialog.finish();
        dialog = null;
    }

    /**
     * Does nothing if Init never ran or the host activity has already been collected.
     */
    private void finish() {
        if (MyActivity == null || MyActivity.get() == null) return;
        MyActivity.get().finish();
    }
    WeakReference<ActivityFullScreenCommon> MyActivity;

    @Override
    public void Init(ActivityFullScreenCommon activity) {
        MyActivity = new WeakReference<ActivityFullScreenCommon>(activity);
        (activity.findViewById(R.id.MainView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LastCloseTime = System.currentTimeMillis();
                // Clearing the field here lets the next CreateNew build a fresh instance.
                dialog=null;
                activity.finish();
            }
        });
    }

    @Override
    public int GetLayoutId() {return R.layout.ad_no_gps;}

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    }

    @Override
    public void onResume(){
    }

    @Override
    public void onDestroy(){
        // The identity check keeps a late destroy of an old host from clearing a newer instance.
        if (dialog == this) dialog = null;
    }
}
