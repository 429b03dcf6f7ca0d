/*
 * Client for UQService: it starts and binds the service, then drives it with Messenger messages
 * whose what code names the command (21 opens the session with a config Bundle, 2 start, 5 seek,
 * 15 play wav, 8 heartbeat, 3 stop). Replies come back through repo onto the main thread. Each
 * reply refreshes the heartbeat time, GPS summaries (24) are parsed into both this object and
 * CAutoMgr, and every message is copied to the primary UI Handler and each registered Handler.
 * Open binds through Instance(), so CreateNew must have been called. Close and StopESoundService
 * send stop before unbinding, because sends are dropped once the Messenger is cleared.
 */
package com.NorteTix;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.AndKernel.CGPSDataSummery;
import com.NorteTix.UQService.UQService;
import com.RaldaTo.CStorageManager;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedList;

public class CAutoMgrServiceCmd {

    static String MyWakelockTag = "MyWakelockTag";
    private PowerManager.WakeLock wakeLock;

    /**
     * Set only by CreateNew; Instance returns null until then, and a later CreateNew replaces it.
     */
    public static CAutoMgrServiceCmd self;
    public static CAutoMgrServiceCmd Instance() {
        return self;
    }

    /**
     * Primary receiver of forwarded service messages, set by Open; while it is null nothing is
     * forwarded, not even to UIHandlerList.
     */
    Handler UIHandler = null;

    /**
     * Extra receivers; each gets its own copy of every service message once UIHandler is set.
     */
    LinkedList<Handler> UIHandlerList = new LinkedList<Handler>();

    public void AddUIHandler(Handler handler){
        UIHandlerList.add(handler);
    }

    public void RemoveUIHandler(Handler handler){
        UIHandlerList.remove(handler);
    }


    public static CAutoMgrServiceCmd CreateNew(Context MyContext) {
        self = new CAutoMgrServiceCmd(MyContext);
        return self;
    }

    public static void StopService(Context MyContext) {
        Intent intent = new Intent(MyContext, UQService.class);
        MyContext.stopService(intent);
    }

    /**
     * Without a connection it returns before running runnable, so the caller gets no callback.
     */
    public void Close(Runnable runnable) {
        IsStartWorking = false;
        if (serviceConnection == null) {
            Log.e("IxneRel", "CAutoMgrServiceCmd.Close StopWorking: serviceConnection == null");
            return;
        }
        Log.e("IxneRel", "CAutoMgrServiceCmd.Close CPrisaTroJni.Msg_StopWorking");
        // Stop is sent while the Messenger still exists; PassbyMsg2Svc drops anything sent after
        // it is cleared below.
        PassbyMsg2Svc(3, 0, 0, null); // 停止工作
        Log.e("IxneRel", "CAutoMgrServiceCmd.Close CPrisaTroJni.Msg_StopWorking 2");
        CCalcResultCollector.Instance().Close();
        CStorageManager.Instance().LoadStorageDir();
        MyContext.unbindService(serviceConnection);
        Log.e("IxneRel", "CAutoMgrServiceCmd.Close unbindService");
        // The isHeld check avoids releasing a lock that is no longer held, which PowerManager
        // rejects with an exception.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        serviceConnection = null;
        mServiceMessager = null;
        if (runnable != null) {
            runnable.run();
        }
        LastWorkTime = 0;
    }

    /**
     * True from the moment StartEsoundService creates the connection until Close or
     * StopESoundService, even before the service has connected.
     */
    private boolean IsWorking() {
        return (serviceConnection != null);
    }

    public CAutoMgrServiceCmd(Context M) {
        MyContext = M;
        // Runs on the main thread; messages without a Bundle obj are dropped before they can
        // refresh the heartbeat time or be forwarded.
        Handler IHdl = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = (Bundle) msg.obj;
                if (b == null)
                    return;
                RecvMessageFromSvc(msg);
            }
        };

        // Set as replyTo on each outgoing message, so the service's answers land in IHdl.
        repo = new Messenger(IHdl);

    }

    Context MyContext;
    ServiceConnection serviceConnection = null;

    Messenger mServiceMessager = null;
    Messenger repo;

    public boolean IsESound = false; // 是否拉取声浪?

    public long LastWorkTime = 0;

    public CGPSDataSummery GPSDataSummery = new CGPSDataSummery();

    /**
     * Set by Open, cleared by Close and StopESoundService; heartbeats and IsAlive act only while
     * it is true.
     */
    public boolean IsStartWorking = false;


    public void StartEsoundService(Runnable callback) {
        // Already connected: the callback runs at once on the caller's thread, without a new bind.
        if (mServiceMessager != null) {
            callback.run();
            return;
        }

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mServiceMessager = new Messenger(service);

                if (callback != null) {
                    callback.run();
                }
            }
        };

        Intent intent = new Intent(MyContext, UQService.class);
        // From API 26 the service is also started in the foreground before binding;
        // StopESoundService's stopService ends that started state.
        if (Build.VERSION.SDK_INT >= 26) {
            MyContext.startForegroundService(intent);
        }
        // The callback runs in onServiceConnected once the Messenger exists, so the commands it
        // sends are not dropped.
        MyContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * arg1 carries the track index and arg2 the delay in milliseconds; the music info goes as JSON
     * under "Music".
     */
    public void ServiceSendStartCmd(JSONObject MusicInfo, int MusicIdx, int DelayMS) {
        Bundle b = new Bundle();
        b.putString("Music", MusicInfo.toJSONString());
        PassbyMsg2Svc(2, MusicIdx, DelayMS, b); // 开始
    }


    /**
     * 如果一次发送多个命令，只发送一次心跳
     */

    public void SendHeartBeat() {
        if (IsStartWorking==false){
            return;
        }
        final long CurTime = System.currentTimeMillis();
        // Throttled to one heartbeat per 5000 ms: a call 3000 ms after the last send sends
        // nothing, while one 5000 ms after it sends.
        if (CurTime - LastSendHeartBeatTime < 5000)
            return;

        LastSendHeartBeatTime = CurTime;
        PassbyMsg2Svc(8, 0, 0, null); // 心跳
    }

    public boolean IsStartWorking() {
        if (IsStartWorking==false){
            return false;
        }
        // Polling this method also keeps heartbeats flowing to the service.
        SendHeartBeat();
        return IsStartWorking;
    }
    public boolean IsAlive() {
        if (IsStartWorking==false){
            return false;
        }

        // Alive means some message arrived from the service within the last 5000 ms; any message
        // counts, not only heartbeat replies.
        return (System.currentTimeMillis()-LastHeartBeatTime<5000);
    }

    public void ServiceSendPlayWav(String WaveName) {
        Bundle b = new Bundle();
        b.putString("WavName", WaveName);
        PassbyMsg2Svc(15, 0, 0, b); // 播放wav
    }

    public void ServiceSendSeekCmd(int RandNum) {
        PassbyMsg2Svc(5, RandNum, 0, null); // 跳转播放位置
    }

    /**
     * Like Close, but it also stops the started service and leaves the result collector and
     * storage list alone.
     */
    public void StopESoundService() {
        IsStartWorking = false;

        Log.e("IxneRel", "停止示例声浪service");

        if (serviceConnection == null) {
            Log.e("IxneRel", "StopWorking/StopESoundService: serviceConnection == null");
            return;
        }
        Log.e("IxneRel", "StopWorking/StopESoundService: PassbyMsg2Svc");
        PassbyMsg2Svc(3, 0, 0, null); // 停止工作
        Log.e("IxneRel", "StopWorking/StopESoundService: unbindService");
        MyContext.unbindService(serviceConnection);
        serviceConnection = null;
        mServiceMessager = null;
        LastWorkTime = 0;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        StopService(MyContext);
    }

    /**
     * 这是一次性启动
     */
    public void Open(Context M, Handler hdl, final boolean IsPlaySource, final boolean StorageOrigData,
                     final boolean NeedServerReplay, final boolean EngineSound,
                     final Runnable PostRunning) {
        // Set before the connection check, so a second Open while bound marks work as started
        // without resending the configuration.
        IsStartWorking = true;

        if (IsWorking() == true)
            return;

        UIHandler = hdl;
        PowerManager powerManager = (PowerManager) M.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MyWakelockTag);
        wakeLock.acquire();

        final Bundle b = new Bundle();
        b.putBoolean("EnableVD", NeedServerReplay);
        b.putBoolean("EnableESound", EngineSound);
        b.putInt("EngineType", 0);
        b.putBoolean("EnableWav", IsPlaySource);
        b.putBoolean("StorageOrigData", StorageOrigData);
        // Runs once the service connects, or at once if already connected; it sends the
        // configuration, then runs PostRunning.
        Runnable startMusicRunnable = new Runnable() {
            public void run() {
                // 服务端打开声浪
                CAutoMgrServiceCmd.this.PassbyMsg2Svc(21, 0, 0, b);
                if (PostRunning != null) {
                    PostRunning.run();
                }
            }
        };

        CAutoMgrServiceCmd.Instance().StartEsoundService(startMusicRunnable);
    }

    public void PassbyMsg2Svc(int what, int Arg1, int Arg2, Bundle b) {
        // An empty Bundle replaces null, so obj is always a Bundle, a Parcelable that a Messenger
        // can carry to another process.
        if (b == null) {
            b = new Bundle();
        }

        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = b;
        msg.arg1 = Arg1;
        msg.arg2 = Arg2;
        PassbyMsg2Svc(msg);
    }

    void PassbyMsg2Svc(Message msg) {
        // When not connected, the message is silently dropped.
        if (mServiceMessager == null) {
            return;
        }
        try {
            msg.replyTo = repo;
            mServiceMessager.send(msg);
        } catch (RemoteException e) {
            // After a failed send the Messenger is cleared, so later sends are dropped and the
            // next StartEsoundService binds anew.
            mServiceMessager = null;
            e.printStackTrace();
        }
    }

    private long LastHeartBeatTime = 0; // 心跳的最后记录时间

    void RecvMessageFromSvc(Message msg) {
        // Every message from the service counts as a sign of life for IsAlive.
        LastHeartBeatTime = System.currentTimeMillis();

        // GPS数据
        if (msg.what == 24) {
            Bundle b = (Bundle) msg.obj;
            String Msg = b.getString("Msg");

            // A GPS summary arrives as JSON under "Msg"; a parse that yields null keeps the
            // previous summary.
            CGPSDataSummery GD = JSONObject.parseObject(Msg, CGPSDataSummery.class);
            if (GD != null) {
                GPSDataSummery = GD;
                // Also written into CAutoMgr's public field.
                CAutoMgr.Instance().GPSDataSummery = GPSDataSummery;
            }
        }

        if (UIHandler == null)
            return;
        Message m = Message.obtain();
        // Each receiver gets its own copy, because one Message can be queued only once and the
        // incoming one is recycled after handling.
        m.copyFrom(msg);
        UIHandler.sendMessage(m);

        // 发制所有的Msg
        for (Handler hdl: UIHandlerList){
            Message mL= Message.obtain();
            mL.copyFrom(msg);
            hdl.sendMessage(mL);
        }
    }

    /**
     * Time of the last heartbeat sent, used by SendHeartBeat's 5000 ms throttle.
     */
    long LastSendHeartBeatTime = 0;

}
