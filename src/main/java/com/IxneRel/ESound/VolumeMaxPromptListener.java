/*
 * Prompts the user to turn the music volume up to maximum and reports whether it is there. start
 * saves a callback, checks once, then registers a ContentObserver on system settings, including
 * descendants, that rechecks on every change. Each check reports -1 when STREAM_MUSIC is below its
 * maximum and tries to show a dialog, or reports 0 at maximum and dismisses any dialog. stop
 * unregisters the observer and dismisses the dialog. The dialog appears at most once per 60
 * seconds and only while MainView is active and visible.
 */
package com.IxneRel.ESound;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResult;
import com.zf.iosdialog.widget.iosAlertDialog;

public class VolumeMaxPromptListener {
    private final Context context;
    /**
     * new Handler() binds to the constructing thread's Looper, so the listener must be created on
     * a thread that has one, such as the main thread. Observer callbacks are delivered there.
     */
    private final Handler handler = new Handler();
    private ContentObserver observer;
    private iosAlertDialog dialog;
    View MainView;
    public VolumeMaxPromptListener(Context context, View MainView) {
        this.context = context;
        this.MainView = MainView;
    }
    ICallBackResult CallBack = null;
    public void start(ICallBackResult call) {
        CallBack = call;
        // Checking before registering gives the caller the current state immediately rather than
        // waiting for a settings change.
        checkAndPrompt();
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                checkAndPrompt();
            }
        };
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, observer);
    }

    public void stop() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            // Clearing the observer keeps a repeated stop call from unregistering twice.
            observer = null;
        }
        if (dialog != null) dialog.dismiss();
    }

    private void checkAndPrompt() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Any system setting change triggers this, so the callback can repeat the same code many
        // times in a row.
        if (current < max) {
            showDialog();
            CallBack.onCallback(-1);
        } else {
            if (dialog != null) dialog.dismiss();
            CallBack.onCallback(0);
        }
    }
    /**
     * Starting at 0 lets the first prompt pass the 60-second check.
     */
    long LastshowDialog = 0;
    private void showDialog() {
        if (CallBack == null)
            return;
        if ((dialog != null)&&(dialog.GetDialog().isShowing())) {
            return;
        }
        if (CFuncCommon.IsActiveAndVisible(MainView,1)==false)
            return;
        long curtime = System.currentTimeMillis();
        // For example, if a prompt was shown at time t, a change at t + 30 s is skipped, though
        // checkAndPrompt still reports -1.
        if (curtime - LastshowDialog<60000)
            return;
        LastshowDialog = curtime;
        // A fresh dialog is built each time. Its button and cancel-on-touch-outside both just
        // dismiss it.
        dialog = new iosAlertDialog(context).builder();
        dialog.setTitle("音量提示")
                .setMsg("当前系统音量未达到最大值，请手动将音量调至最大以获得最佳体验。")
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                })
                .setCancelable(true) // 支持取消
                .show();
    }
}
