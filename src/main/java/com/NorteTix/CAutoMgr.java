/*
 * Runs one sensor and engine-sound recording session at a time on the device. Open prepares and
 * starts a CPrisaTroThread, takes a partial wake lock and marks the session running. DoClose stops
 * that thread, keeps its driving totals and swaps in a fresh thread for the next session. Close
 * runs DoClose off the caller's thread and reports back through a Handler or a main-thread
 * Runnable. While a session runs, VDEvents feeds each result into an optional CXYAnylizer and
 * posts JSON messages 19 and 20 to the session's Handler. Outside a session the data getters
 * return 0.
 */
package com.NorteTix;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.AndKernel.CCalcResults;
import com.AndKernel.CPrisaTroThread;
import com.AndKernel.CGPSDataSummery;
import com.PrisaTro.CPrisaTroJni;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CMotionEvent;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.CTestInfo;
import com.RaldaTo.CXYAnylizer;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Singleton that opens and closes one recording session around a CPrisaTroThread.
 */
public class CAutoMgr {
    /**
     * Set by the first Close of a session and cleared by Open, so repeated Close calls while a
     * close is pending start only one closing thread.
     */
    boolean IsReqStopWorking = false;

    /*************** 驱动数据 **********************/
    CPrisaTroThread CalcThread = new CPrisaTroThread();

    /**
     * Guards the two-argument StartEngineSoundThread; DoClose resets it so the next session can
     * start the sound thread again.
     */
    public boolean IsStartEngineSoundThread = false;// 是否启动了组装音线程?

    /**
     * Public and overwritten from outside, where CAutoMgrServiceCmd stores service GPS summaries;
     * nothing in this class reads it.
     */
    public CGPSDataSummery GPSDataSummery = new CGPSDataSummery();
    public CCalcResultCollector ResultCollector = CCalcResultCollector.Instance();
    /**
     * Snapshot of the kernel thread's GPS summary, copied by RefreshDrivingTime; DoClose refreshes
     * it just before replacing the thread, so after a close these keep the finished session's
     * totals.
     */
    public long RunningTime, DrivingTime, DrivingTime50, DrivingTime50P, DrivingTime80, DrivingMetre;

    Context TheActivity = null;// 当前所运行的Activity
    public long TimeStamp = 0;// 启动驱动后,赋一个时间戳
    int EngineType = 0;// 发动机类型
    boolean EnableWav = true;// 是否进行wav识别?
    long StartTime = 0; // 启动记录的时间

    /**
     * Static, so the flag and the folder path last across sessions; Open only reads the flag, and
     * fills the path only when the flag is true.
     */
    public static boolean StorageOrigData = false;// 是否存储原始数据?
    public static String StorageOrigFileName = "";// 存储原始数据的文件名

    public static String StartDate = "";
    /**
     * Shared static formatter; its 14-character output is what getDateNum cuts down to its first
     * eight characters.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    static CAutoMgr sAutoMgr = null;
    private CAutoMgr() {
    }

    /**
     * Lazily creates the single instance on first call; all callers share its session state.
     */
    public static CAutoMgr Instance() {
        if (sAutoMgr == null)
            sAutoMgr = new CAutoMgr();
        return sAutoMgr;
    }


    public void SetEnableWav(boolean W) {
        EnableWav = W;
    }

    public void SetEngineType(int E) {
        EngineType = E;
    }

    /**
     * True from the end of a successful Open until the end of DoClose; it gates Open, DoClose,
     * RefreshDrivingTime, getDateNum and the data getters.
     */
    private boolean IsRunning = false;

    public boolean IsWorking() {
        // 是否已经启动了记录?
        return IsRunning;
    }

    /**
     * 打开分析器,然后开始监听传感器
     *
     * @param M              设置驱动的主Activity
     * @param SensorType     SensorManager.SENSOR_DELAY_FASTEST
     * @param IsRecvEngSound 是否启动监听服务
     */
    public void Open(Context M, Handler hdl, int SensorType, boolean IsRecvEngSound, boolean isAndroidSensor) {
        // A second Open while a session runs is ignored, including its Context, Handler and sensor
        // settings.
        if (IsWorking() == true) {
            return;
        }
        // Re-arms Close, which refuses to run while this flag is still set from the previous
        // session.
        IsReqStopWorking = false;

        // StartTime uses the system clock, while TimeStamp and StartDate below come from
        // CAutoApp.currentTimeMillis.
        StartTime = System.currentTimeMillis();

        // A new partial wake lock is created for every session and released in DoClose, keeping
        // the CPU running while the screen is off.
        PowerManager powerManager = (PowerManager) M.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MyWakelockTag);
        wakeLock.acquire();
        TheActivity = M;
        CPrisaTroJni.SetBaseStorageDir(M.getFilesDir().getAbsolutePath());

        TimeStamp = CAutoApp.currentTimeMillis(); // 当前时间
        Date curDate = new Date(CAutoApp.currentTimeMillis());// 获取当前时间
        StartDate = sdf.format(curDate);// 时间格式

        // 打开一个分析部件
        CalcThread.PrepareWorking(TheActivity, hdl, EngineType, SensorType, !isAndroidSensor);

        // The WavSensor folder under CAutoApp's base storage directory is created, with errors
        // only logged, and handed to the thread before it starts, so raw storage covers the whole
        // session.
        if (StorageOrigData == true) {
            {
                File FSDCard = CAutoApp.GetBaseStorageDir();

                File TheDir = new File(FSDCard, "WavSensor");
                try {
                    TheDir.mkdirs();
                } catch (Exception ex) {
                    Log.v("UQChecDrv", ex.toString());
                }
                StorageOrigFileName = TheDir.getAbsolutePath();
                CalcThread.OpenStorageFile(TheDir.getAbsolutePath());
            }

        }

        //  启动驱动
        CalcThread.start();
        // EnableWav comes from SetEnableWav and stays set across sessions.
        if (EnableWav)
            CalcThread.startWav();

        // The engine-sound thread starts when phone sensors are used or engine sound is received;
        // the guard in StartEngineSoundThread blocks a second start within one session.
        if (isAndroidSensor == true || IsRecvEngSound == true) {
            StartEngineSoundThread(IsRecvEngSound, isAndroidSensor);
        }

        // Set only after the thread has started, so IsWorking reports false while Open is still
        // preparing.
        IsRunning = true;
    }

    /** Opens a session on the phone's own sensors; results go to hdl and ResultCollector, with EnableVD also driving events (19) and accel info (20). */
    public void Open(Context M, Handler hdl, CTestInfo Info, int SensorType, boolean EnableVD) {
        // Test info, the LBS flag and the analyzer are replaced only when no session runs;
        // otherwise the inner Open returns at once and nothing changes.
        if (IsWorking() == false) {
            ResultCollector.TestInfo = Info;
            ResultCollector.EnableLBS = Info.EnableLBS;
            // Each new analyzer starts with an empty event list, and VDIdx numbers the results fed
            // to it from zero.
            VD = EnableVD ? new CXYAnylizer(-1, CAutoApp.currentTimeMillis()) : null;
            VDIdx = 0;
        }
        // With isAndroidSensor true and IsRecvEngSound false, PrepareWorking gets false as its
        // last argument and the engine-sound thread starts with (false, true).
        Open(M, hdl, SensorType, false, true);
    }

    /** 驾驶行为分析 of the session that asked for it (EnableVD), null otherwise */
    CXYAnylizer VD = null;
    int VDIdx = 0;
    /**
     * Pairs of (Type, EventName): index i picks the type and i + 1 its name, so only even i are
     * chosen below.
     */
    static final String[] VDType = {"BrakePitch", "猛刹", "Gap", "颠簸", "RollShake", "顿挫"};

    /**
     * Called by the kernel thread after each result. With EnableVD each driving event found goes to hdl
     * as 19, then the second's accel info as 20, JSON in the Bundle's "Msg" as the service sends them.
     */
    public void VDEvents(CCalcResults r, double YAvg1s, double RzAvg1s, boolean InHand, Handler hdl) {
        CXYAnylizer A = VD;
        // Without an analyzer (EnableVD false) nothing is posted, not even message 20.
        if (A == null)
            return;
        // Events already in the list are counted first, so only those Calc appends for this result
        // are sent below.
        int n = A.MotionEventList.size();
        Proto1Che8.TRPMTest.Builder t = Proto1Che8.TRPMTest.newBuilder().setGPSSpeed(r.GPSSpeed).setLat(r.Lat).setLng(r.Lng);
        // ResultMotion is optional; without it the proto carries only speed and position.
        if (r.ResultMotion != null)
            t.setResultMotion(Proto1Che8.TResultMotion.newBuilder().setG((float) r.ResultMotion.g)
                    .setZd((float) r.ResultMotion.zd).setXYD((float) r.ResultMotion.xyd));
        A.Calc(t.build(), VDIdx++);
        for (CMotionEvent e : A.MotionEventList.subList(n, A.MotionEventList.size())) {
            // Type 0 maps to i = 0, type 5 to i = 2 and every other type to i = 4; e.g. an event
            // of type 5 is sent with Type "Gap" and EventName "颠簸".
            int i = e.Type == 0 ? 0 : e.Type == 5 ? 2 : 4;
            JSONObject j = new JSONObject();
            j.put("Type", VDType[i]);
            j.put("EventName", VDType[i + 1]);
            j.put("EventShortTips", VDType[i + 1]);
            // The raw GPS speed goes out here unclamped, unlike the speed in message 20.
            j.put("EventVal", r.GPSSpeed);
            SendMsg(hdl, 19, j);
        }
        JSONObject a = new JSONObject();
        a.put("YAvg1s", YAvg1s);
        a.put("RzAvg1s", RzAvg1s);
        // Negative speeds are sent as 0.
        a.put("GPSSpeed", Math.max(0, r.GPSSpeed));
        a.put("InHand", InHand);
        SendMsg(hdl, 20, a);
    }

    /**
     * The Message obj is a Bundle holding the JSON text under "Msg".
     */
    static void SendMsg(Handler hdl, int what, JSONObject j) {
        Bundle b = new Bundle();
        b.putString("Msg", j.toJSONString());
        hdl.sendMessage(hdl.obtainMessage(what, b));
    }

    public void Open(Context M, Handler hdl, int SensorType, boolean EnableVD) {
        Open(M, hdl, new CTestInfo(), SensorType, EnableVD);
    }

    /** No double-start guard: ESound turns engine-sound receiving on in a session whose Open has already set it. */
    public void StartEngineSoundThread(boolean IsRecvEngSound) {
        CalcThread.PrisaTroJni.StartEngineSoundThread(IsRecvEngSound, true);
    }

    public void UpdateTaskName(String TaskName) {
        // Changes the name on the collector's current TestInfo object, the one passed to the last
        // CTestInfo Open.
        ResultCollector.TestInfo.TaskName = TaskName;
    }

    public void SetEnableLBS(Boolean EnableLBS) {
        ResultCollector.EnableLBS = EnableLBS;
    }

    public boolean IsGPSDisabled() {
        // Uses the Context stored by Open, so Open must have run at least once.
        return !((LocationManager) TheActivity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** 任务开始的日期 yyyyMMdd, 0 when not working */
    public int getDateNum() {
        return IsWorking() ? Integer.parseInt(StartDate.substring(0, 8)) : 0;
    }

    public void RefreshDrivingTime() {
        // A no-op outside a session, which is why DoClose calls it before IsRunning is cleared.
        if (IsWorking() == false)
            return;
        CGPSDataSummery G = GetGPSDataSummery();
        RunningTime = G.RunningTime;
        DrivingTime = G.DrivingTime;
        DrivingTime50 = G.DrivingTime50;
        DrivingTime50P = G.DrivingTime50P;
        DrivingTime80 = G.DrivingTime80;
        DrivingMetre = G.DrivingMetre;
    }

    /**
     * The guarded form used by Open: the first call in a session wins, and later calls with any
     * flags are ignored until DoClose.
     */
    public void StartEngineSoundThread(boolean IsRecvEngSound, boolean isAndroidSensor) {
        // 判断一下，以免多个地方调用出错
        if (IsStartEngineSoundThread == true) {
            return;
        }

        IsStartEngineSoundThread = true;
        // 发动机声音和外加传感器
        CalcThread.PrisaTroJni.StartEngineSoundThread(IsRecvEngSound, isAndroidSensor);
    }

    public void OpenEngineSoundFile(Context context, String FileName, boolean useNewAnalyzer) {
        // The asset manager is set on the thread before the JNI call opens the file.
        CalcThread.SetAssetManager(context.getAssets());
        CalcThread.PrisaTroJni.OpenEngineSoundFile(context, FileName, useNewAnalyzer);
    }

    public float EngineSoundPushAccelY(int DataRecvType, float rpm, int Version) {
        return CalcThread.PrisaTroJni.EngineSoundPushAccelY(DataRecvType, rpm, Version);
    }

    public void EngineSoundUpdateOutputStyle(int OutputRpm) {
        CalcThread.PrisaTroJni.EngineSoundUpdateOutputStyle(OutputRpm);
    }

    public void EngineSoundAddCfg(String WavName, int Gear, int LoR, boolean PrepareGear) {
        // These engine-sound calls pass the JNI object's Anylizer handle and act on the current
        // thread; after DoClose that is the fresh, unstarted one.
        CalcThread.PrisaTroJni.EngineSoundAddCfg(CalcThread.PrisaTroJni.Anylizer, WavName, Gear, LoR, PrepareGear);
    }

    public void EngineSoundPlayWav(String WavName) {
        CalcThread.PrisaTroJni.EngineSoundPlayWav(CalcThread.PrisaTroJni.Anylizer, WavName);
    }

    public void EngineSoundInitNewFile() {
        CalcThread.PrisaTroJni.EngineSoundInitNewFile(CalcThread.PrisaTroJni.Anylizer);
    }

    public void PlayConstantSpeed(boolean Play) {
        CalcThread.PrisaTroJni.PlayConstantSpeed(CalcThread.PrisaTroJni.Anylizer, Play);
    }

    public boolean IsReqStopWorking() {
        return IsReqStopWorking;
    }

    static String MyWakelockTag = "MyWakelockTag";
    PowerManager.WakeLock wakeLock;

    /**
     * Only the first call after Open gets through; with no session running, DoClose returns at
     * once and closeHdl still gets its message.
     */
    public void Close(Handler closeHdl) {
        if (IsReqStopWorking == true) {
            return;
        }
        IsReqStopWorking = true;

        final Handler TheCloseHdl = closeHdl;
        // DoClose runs on a new thread, so the caller is not blocked while the kernel thread stops
        // and results are stored.
        new Thread() {
            @Override
            public void run() {
                DoClose();
                if (TheCloseHdl != null) {
                    // The empty message only signals that DoClose has finished.
                    TheCloseHdl.sendMessage(Message.obtain());
                }
            }
        }.start();

    }

    public void Close() {
        // The cast picks the Runnable overload, since a bare null fits both Close(Handler) and
        // Close(Runnable).
        Close((Runnable) null);
    }

    /** done runs on the main thread after the session is closed and stored */
    public void Close(final Runnable done) {
        // A Handler on the main looper turns the closing thread's message into a main-thread call
        // of done.
        Close(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (done != null)
                    done.run();
            }
        });
    }

    /**
     * 关闭分析器
     */
    public void DoClose() {
        if (IsWorking() == false)
            return;


        // Order matters: the thread stops, its totals are copied while IsRunning is still true,
        // then a new CPrisaTroThread replaces it because a Java Thread cannot be started twice.
        CalcThread.StopRunning();
        RefreshDrivingTime();
        CalcThread = new CPrisaTroThread();

        CAutoApp.TestDesc = "";
        ResultCollector.Close();

        CStorageManager.Instance().LoadStorageDir();
        IsStartEngineSoundThread = false;
        // wakeLock is null only when Open has never run.
        if (wakeLock != null)
            wakeLock.release();
        // Cleared last, so a new Open is refused until the teardown is done.
        IsRunning = false;
    }


    /**
     * 获取分析器分析中的数据
     * @param type typeename
     * @return double
     */
    public double GetData(int i, int type) {
        // Each of the three checks returns 0 rather than reaching the JNI object outside a
        // session.
        if (IsWorking() == false)// 是否已经启动了记录?
            return 0;
        if (CalcThread == null)
            return 0;
        if (CalcThread.PrisaTroJni == null)
            return 0;

        return CalcThread.PrisaTroJni.GetData(i, type);
    }

    /** 获取分析器里某一个点的模数
     * @param typeName typeName
     * @return int
     */
    public int GetDataIndex(int typeName) {
        if (IsWorking() == false)// 是否已经启动了记录?
            return 0;
        if (CalcThread == null)
            return 0;
        if (CalcThread.PrisaTroJni == null)
            return 0;

        return CalcThread.PrisaTroJni.GetDataIndex(typeName);
    }

    /**
     * @return FSAcc
     */
    public static int GetFSAcc() {
        return CPrisaTroJni.FSAcc;
    }

    /**
     * This returns the kernel thread's GPSDataSummery, not this class's GPSDataSummery field that
     * CAutoMgrServiceCmd writes into.
     */
    public CGPSDataSummery GetGPSDataSummery() {
        // After DoClose this is the new thread's empty summary, so the finished session's totals
        // must be read from the fields RefreshDrivingTime fills.
        return CalcThread.GPSDataSummery;
    }

    /** 获取驱动反馈的档位
     * @return number
     */
    public int GetESoundGear() {
        // Read straight from the JNI object with no session check.
        return CalcThread.PrisaTroJni.ESoundGear;
    }

    /** 获取驱动反馈的转速
     * @return number
     */
    public int GetESoundRPM() {
        return CalcThread.PrisaTroJni.ESoundRPM;
    }

}
