/*
 * Runs a full-screen driving simulator whose only input is a gas pedal view. Touching the pedal
 * sets an accelerating flag and stamps the last tap time. A self-rescheduling loop on the
 * main-thread handler runs about every 100 ms, integrates a speed from that flag, and sends speed
 * and longitudinal acceleration to the service through PassbyMsg2Svc with code 25. Messages with
 * what 25 that reach UIHandler update the dashboard gauge. The same loop watches idle time and
 * shuts the app down after a minute without a touch; IsShow is true from CreateNew until
 * onDestroy.
 */
package com.IxneRel.ESound;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.NorteTix.CAutoMgrServiceCmd;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.R;

import java.lang.ref.WeakReference;

import net.bravevel.app.ui.dialog.WaitDialog;

public class CDrvSimulationDialog implements ActivityFullScreenCommonFunc {
    WeakReference<ActivityFullScreenCommon> that;
    /**
     * Speed in metres per second; every use multiplies by 3.6 to get km/h, so the 200 km/h cap is
     * about 55.6 m/s.
     */
    private float currSpeed = 0;
    private boolean IsAccel = false;
    private long lastUpdateTime = 0;
    public static boolean IsShow = false;
    /**
     * Zero until the first pedal touch, and CheckAutoExit skips its idle check while it stays
     * zero.
     */
    long LastTapTime = 0;

    Runnable RunnableDone;
    public static void CreateNew(Runnable RunnableDone)
    {
        CDrvSimulationDialog This = new CDrvSimulationDialog();
        IsShow = true;
        This.RunnableDone = RunnableDone;
        ActivityFullScreenCommon.CreateNew(This);
    }
    @Override
    public int GetLayoutId() {
        return R.layout.esound_drv_simulation;
    }
    private Handler handler = new Handler();
    int originalWidth,originalHeight;
    HudDashboardView GForceGauge;
    WaitDialog waitDialog;
    @Override
    public void Init(final ActivityFullScreenCommon activity) {
        CFuncCommon.InitTransStatusBar(activity, "#000000", false);
        that = new WeakReference<>(activity);
        activity.findViewById(R.id.closeParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 activity.finish();
            }
        });
        LinearLayout main = (LinearLayout)activity.findViewById(R.id.mainLayout);
        SetGasPedalWidth(main);
        View v = activity.findViewById(R.id.GasPedal);
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // The pedal size from the layout is kept so handleGasPedalEvent can shrink it on press and
        // restore it exactly on release.
        originalWidth = layoutParams.width;
        originalHeight = layoutParams.height;

        GForceGauge = main.findViewById(R.id.v_GForce);
        // This replaces the listener SetGasPedalWidth put on the same view; returning true keeps
        // the whole gesture here, so the release event arrives and clears IsAccel.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               dispatchTouchEvent(event);
                return true;
            }
        });
        CAutoMgrServiceCmd.Instance().AddUIHandler(UIHandler);

        updater = new Runnable() {
            @Override
            public void run() {
                Update();
            }
        };

        // Only this first run is posted directly; Update reposts itself at its end, so the loop
        // keeps running until onDestroy clears the handler's callbacks.
        handler.post(updater);
    }
    Runnable updater;
    void CheckAutoExit(){
        if(LastTapTime == 0)
        {
            return;
        }
        long Cmp = System.currentTimeMillis() - LastTapTime;
        // Example: 45 s after the last touch the wait dialog is shown once, because the null check
        // keeps it from stacking. A touch then makes Cmp small, and the next tick dismisses the
        // dialog. Past 60 s the service is stopped, the loop and handler are detached and the
        // process exits.
        if(Cmp > 60000)
        {
            CAutoMgrServiceCmd.Instance().StopESoundService();
            handler.removeCallbacksAndMessages(null);
            CAutoMgrServiceCmd.Instance().RemoveUIHandler(UIHandler);
            System.exit(0);
            return;
        }
        if(Cmp <= 40* 1000)
        {
            if(waitDialog != null)
            {
                waitDialog.dismiss();
                waitDialog = null;
            }
            return ;
        }
        if(waitDialog == null)
        {
            waitDialog = new WaitDialog(that.get());
            waitDialog.setMessage("长时间无操作，准备退出...");
            waitDialog.setCancelable(true);
            waitDialog.show();
        }
    }
    void Update() {
        long currentTime = System.currentTimeMillis();
        if (lastUpdateTime == 0)
        {
            // On the first tick the previous time is set 1 ms back, so DeltaT starts at 0.001 s
            // rather than the whole span since the epoch.
            lastUpdateTime = currentTime-1;
        }
        float DeltaT, IncT ;
        DeltaT = (currentTime - lastUpdateTime) / 1000f;
        CheckAutoExit();

        float accel;
        // While pressed, the code passes the speed in km/h, the range 0 to 200 and the bounds 1.6
        // and 0.2 to RangeMap. Released, it uses a fixed -1.45, which at a 100 ms tick removes
        // 0.145 m/s per tick.
        if (IsAccel) {
            accel = (float) MathFunc.RangeMap(currSpeed*3.6,0,200, 1.6, 0.2);
        } else {
            accel = -1.45f;
        }
        float prevSpeed = currSpeed;
        IncT = DeltaT * accel;
        currSpeed += (IncT);
        // Coasting can't push speed below zero.
        if (currSpeed < 0) currSpeed = 0;
        // Keep the previous speed when the new one would exceed 200 km/h
        if ((currSpeed * 3.6) > 200) {
            currSpeed = prevSpeed;
        }

        lastUpdateTime = currentTime;

        Bundle bundle = new Bundle();
        // Speed is sent as whole km/h, truncated: 10.9 m/s becomes 39.
        bundle.putInt("GPSSpeed", (int) (currSpeed*3.6));
        float AccelY ;
        // Reported acceleration is 0 when stopped, -1 instead of -1.45 while coasting at 10 km/h
        // or less, and the computed acceleration otherwise.
        if(currSpeed <= 0)
        {
            AccelY = 0 ;
        }
        else if(currSpeed * 3.6 <= 10 && currSpeed > 0 && accel < -1)
        {
            AccelY = -1;
        }
        else {
            AccelY = accel;
        }
        bundle.putFloat("AccelY",AccelY);
        bundle.putInt("Mode",0);

        CAutoMgrServiceCmd.Instance().PassbyMsg2Svc(25, 0, 0, bundle);

        // Rescheduling only after the work keeps a single pending update at a time.
        handler.postDelayed(updater, 100);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
    @Override
    public void onDestroy() {
        // Stopping the loop first keeps Update from running after the screen is gone; RunnableDone
        // runs before IsShow is cleared.
        handler.removeCallbacksAndMessages(null);
        CAutoMgrServiceCmd.Instance().RemoveUIHandler(UIHandler);
        if (RunnableDone != null)
        {
            RunnableDone.run();
        }
        IsShow = false;
        CESoundFunc.Instance().DispPlayButton();

    }
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
    private void handleGasPedalEvent(int action) {
        ActivityFullScreenCommon context = that.get();
        if (context == null) {
            return;
        }
        View gasPedal = context.findViewById(R.id.GasPedal);
        // Any touch event, not just a press, resets the idle timer.
        LastTapTime = System.currentTimeMillis();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ViewGroup.LayoutParams layoutParams = gasPedal.getLayoutParams();
                // Example: a 200 px pedal becomes 160 px while held.
                layoutParams.width = (int) (originalWidth * 0.8f);
                layoutParams.height = (int) (originalHeight * 0.8f);
                gasPedal.setLayoutParams(layoutParams);
                IsAccel = true;
                break;
            // Cancel is handled like a release, so an interrupted gesture doesn't leave the
            // throttle on.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                layoutParams = gasPedal.getLayoutParams();
                layoutParams.width = originalWidth;
                layoutParams.height = originalHeight;
                gasPedal.setLayoutParams(layoutParams);
                IsAccel = false;
                break;
        }
    }

    void SetGasPedalWidth(View View1)
    {
        View GasPedal = View1.findViewById(R.id.GasPedalMain);
        View v = View1.findViewById(R.id.GasPedal);
        // These listeners return false; the one on GasPedal is later replaced in Init, while the
        // one on GasPedalMain stays.
        GasPedal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleGasPedalEvent(event.getAction());
                return false;
            }
        });
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleGasPedalEvent(event.getAction());
                return false;
            }
        });
    }


    public boolean dispatchTouchEvent(MotionEvent event) {
        handleGasPedalEvent(event.getAction());
        return true;
    }
    public Handler UIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 25://更新驾驶状态
                    // The payload is a Bundle in msg.obj; GPSSpeed and AccelY use the same keys
                    // that Update sends.
                    Bundle bundle = (Bundle) msg.obj;
                    int RPM = bundle.getInt("RPM");
                    GForceGauge.setRpm(RPM);
                    int Gear = bundle.getInt("Gear");
                    GForceGauge.setGear(Gear);
                    float AccelY = bundle.getFloat("AccelY");
                    GForceGauge.setLongitudinalG(AccelY);
                    int Speed = bundle.getInt("GPSSpeed");
                    GForceGauge.setSpeed(Speed);
                    break;
            }
        }
    };

    public Handler UIHandler2= new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 25://更新驾驶状态
                    Bundle bundle = (Bundle) msg.obj;
                    int RPM = bundle.getInt("RPM");
                    GForceGauge.setRpm(RPM);
                    break;
            }
        }
    };
}
