package com.NorteTix.UQService;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import com.AndKernel.CCalcResults;
import com.IxneRel.ESound.ESoundService.ESNotifyMng;
import com.IxneRel.ESound.ESoundService.ESoundService;
import com.NorteTix.CAutoMgr;
import com.RaldaTo.CTestInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 检测服务, bound by CAutoMgrServiceCmd. Commands 2, 3, 5, 15, 19, 20 are the ESoundService's; here
 * 21 open, 8 heartbeat, 25 gauge, 26 output style. Replies: 23 results and 24 GPS summary as JSON
 * in "Msg", 25 {RPM, Gear, AccelY, GPSSpeed}, 0 to a heartbeat, 19 a driving event and 20 the accel
 * info of the session (EnableVD).
 */
public class UQService extends ESoundService {
    Messenger Client, ESound;
    final Handler Timer = new Handler(Looper.getMainLooper());
    int LastSpeed = 0;
    long LastPoll = 0;

    final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Client = msg.replyTo;
            Bundle b = msg.obj instanceof Bundle ? (Bundle) msg.obj : new Bundle();
            switch (msg.what) {
                case 21:
                    Open(b);
                    break;
                case 8: // 心跳
                    Reply(0, CAutoMgr.Instance().IsWorking() ? 1 : 0, new Bundle());
                    break;
                case 25:
                    Gauge(b);
                    break;
                case 26:
                    CAutoMgr.Instance().EngineSoundUpdateOutputStyle(b.getInt("Style"));
                    break;
                case 3:
                    Timer.removeCallbacksAndMessages(null);
                    break;
            }
            ToESound(msg);
        }
    });

    /** A copy of msg to the service's own (ESoundService) handler, replies going to the client. */
    void ToESound(Message msg) {
        Message m = Message.obtain(msg);
        m.replyTo = Client;
        try {
            ESound.send(m);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** 检测结果 of the session opened by 21; its driving events (19) and accel info (20) with EnableVD, accel info also to the service's own pages */
    final Handler ResultHdl = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof CCalcResults)
                Reply(23, msg.obj);
            if (msg.what != 19 && msg.what != 20)
                return;
            Reply(msg.what, 0, (Bundle) msg.obj);
            if (msg.what == 20)
                ToESound(msg);
        }
    };

    final Runnable GPSReport = new Runnable() {
        @Override
        public void run() {
            if (CAutoMgr.Instance().IsWorking())
                Reply(24, CAutoMgr.Instance().GetGPSDataSummery());
            Timer.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        ESound = new Messenger(super.onBind(intent));
        return mMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // started by startForegroundService (API 26+)
        ESNotifyMng.get().Init(this).RunOnForeground(new JSONObject());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Timer.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** A detection session starts here; an engine-sound session (EnableESound) opens with its sound (2). */
    void Open(Bundle b) {
        CAutoMgr M = CAutoMgr.Instance();
        M.SetEngineType(b.getInt("EngineType"));
        M.SetEnableWav(b.getBoolean("EnableWav"));
        CAutoMgr.StorageOrigData = b.getBoolean("StorageOrigData");
        if (!b.getBoolean("EnableESound"))
            M.Open(this, ResultHdl, new CTestInfo(), 0, b.getBoolean("EnableVD"));
        Timer.removeCallbacks(GPSReport);
        Timer.post(GPSReport);
    }

    /** Mode 0: the pedal simulator's speed and acceleration drive the engine sound; else the car's GPS. */
    void Gauge(Bundle b) {
        CAutoMgr M = CAutoMgr.Instance();
        int Speed;
        float AccelY;
        long Now = SystemClock.uptimeMillis();
        if (b.getInt("Mode") == 0) {
            Speed = b.getInt("GPSSpeed");
            AccelY = b.getFloat("AccelY");
            M.EngineSoundPushAccelY(0, AccelY, 0);
        } else {
            Speed = Math.max(0, M.GetGPSDataSummery().CurrGPSSpeed);
            AccelY = LastPoll == 0 ? 0 : (Speed - LastSpeed) / 3.6f * 1000f / Math.max(1, Now - LastPoll);
        }
        LastSpeed = Speed;
        LastPoll = Now;
        Bundle r = new Bundle();
        r.putInt("RPM", M.GetESoundRPM());
        r.putInt("Gear", M.GetESoundGear());
        r.putFloat("AccelY", AccelY);
        r.putInt("GPSSpeed", Speed);
        Reply(25, 0, r);
    }

    void Reply(int what, Object o) {
        Bundle b = new Bundle();
        b.putString("Msg", JSON.toJSONString(o));
        Reply(what, 0, b);
    }

    void Reply(int what, int arg1, Bundle b) {
        if (Client == null)
            return;
        try {
            Client.send(Message.obtain(null, what, arg1, 0, b));
        } catch (RemoteException e) {
            Client = null;
        }
    }
}
