/*
 * Provides one generic full-screen activity whose layout and behaviour come from an
 * ActivityFullScreenCommonFunc object. CreateNew puts that object in a static slot and starts the
 * activity. onCreate takes the object out, clears the slot, sets the layout and calls Init.
 * Lifecycle, focus, key and activity-result events are then forwarded to that object or to
 * listeners registered on the activity.
 */
package com.IxneRel.Common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Main.MainActivity;

import net.bravevel.app.base.ScreenshotListener;

public class ActivityFullScreenCommon extends AppCompatActivity {

    ActivityFullScreenCommonFunc That;
    /**
     * This slot holds one pending object. If CreateNew is called twice before the first onCreate
     * runs, the later object replaces the earlier one.
     */
    static ActivityFullScreenCommonFunc sTmpFunc;

    public static void CreateNew(ActivityFullScreenCommonFunc iFunc){
        sTmpFunc = iFunc;
        // MainActivity's activity is preferred as the launcher. Without it, the application
        // context is used, and Android requires FLAG_ACTIVITY_NEW_TASK for starting an activity
        // from a non-activity context.
        Context context = MainActivity.Instance() == null ? null : MainActivity.Instance().getActivity();
        int flags = 0;
        if (context == null) {
            context = CAutoApp.MyContext;
            flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        }

        context.startActivity(new Intent(context, ActivityFullScreenCommon.class).addFlags(flags));
    }

    public static void CreateNew(Context context, ActivityFullScreenCommonFunc iFunc){
        sTmpFunc = iFunc;
        context.startActivity(new Intent(context, ActivityFullScreenCommon.class));
    }

    ScreenshotListener screenshotListener = null;
    /**
     * Listening starts at once. onPause stops it and onResume starts it again.
     */
    public void SetScreenshotListener(ScreenshotListener screenshotListener){
        this.screenshotListener = screenshotListener;
        if(screenshotListener != null) {
            screenshotListener.startListening();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        That = sTmpFunc;
        // The slot is cleared, so a recreated activity finds null and finishes instead of reusing
        // an old object.
        sTmpFunc = null;

        super.onCreate(savedInstanceState);
        if(That == null) {
            finish();
            return;
        }

        setContentView(That.GetLayoutId());
        That.Init(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(That == null)
            return;
        That.onDestroy();
        // The object is dropped after its onDestroy, so later callbacks on this activity skip it.
        That = null;
    }

    OnKeyDownListener onKeyDownListener;
    public void setOnKeyDownListener(OnKeyDownListener onKeyDownListener){
        this.onKeyDownListener = onKeyDownListener;
    }

    public boolean NotFinishOnKeyBack = false;

    // 监听函数。有新的事件时，该函数被系统调用。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 音量键以外的按键
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            if(onKeyDownListener != null){
                return onKeyDownListener.onKeyDown(keyCode, event);
            }else{
                return !NotFinishOnKeyBack;
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if(screenshotListener != null) {
            screenshotListener.stopListening();
        }

        if(That == null)
            return;
        That.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(screenshotListener != null) {
            screenshotListener.startListening();
        }
        if(That == null)
            return;

        That.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(That == null)
            return;
        That.onWindowFocusChanged(hasFocus);
    }

    public interface IActivityResult {
        void onCallback(int requestCode, int resultCode, Intent data);
    }

    /**
     * This is an optional hook that receives every activity result after the superclass has
     * handled it.
     */
    public IActivityResult onActivityResult;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(onActivityResult != null)
            onActivityResult.onCallback(requestCode, resultCode, data);
    }


}
