/*
 * Runs one new-car detection session from a single start/stop button. Starting chains a grant
 * dialog, a VIP check, the car type dialog, the task picker and a permission request before
 * StartWorkingImpl opens CAutoMgr with UIHandler. Each result message then passes through
 * handleUIMessage, which feeds the collector and the live list and stops the run once the time
 * limit passes. StopWorking closes CAutoMgr and uploads the data; on completion it sends EndTask
 * to the server and queries the detail report. Init must be called first, because it sets the
 * activity reference and the button that every later step uses.
 */
package com.IxneRel.NewCarDetection;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.AndKernel.CCalcResults;
import com.NorteTix.CAutoMgr;
import com.NorteTix.CCalcResultCollector;
import com.NorteTix.CFuncBeepPlayer;
import com.PrisaTro.CCalcResultMotion;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CTestInfo;
import com.IxneRel.BuyCarCommon.CInputCarTypeDialog;
import com.IxneRel.BuyCarCommon.CInputDetectionCarManager;
import com.IxneRel.Common.CStorageDetailJsonNet;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.CTestDataUpload;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;
import com.IxneRel.StartupPop.GrantToUseNewCarDialog;
import com.IxneRel.VDCommon.CVDCommonFunc;
import com.IxneRel.VDCommon.CVehicleDynamicEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;
import net.bravevel.app.bean.User;
import net.bravevel.app.ui.dialog.WaitDialog;

public class CStartWorking {
    CTestInfo TestInfo = new CTestInfo();
    View menu_play;
    /**
     * Limit, counted in result messages, before the run stops on its own; -1 means no limit.
     */
    public int TestTime = -1;
    /**
     * Count of result messages handled in the current run, reset at each start.
     */
    private int TestNum;

    public static CStartWorking Instanc() {
        if (s_StartWorking == null)
            s_StartWorking = new CStartWorking();
        return s_StartWorking;
    }

    public void Init(Activity that, View view, Runnable CallBack) {
        this.CallBack = CallBack;
        this.that = new WeakReference<>(that);

        menu_play = view.findViewById(R.id.StartWorkBtn);
        menu_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BtnPlay();
            }
        });

        // Caches the button's label so FlipDispStartWork can restore it after a run.
        OrigTestTxt = (String) ((TextView) menu_play.findViewById(R.id.txt_play)).getText();
    }

    /**
     * The same button toggles the session. It stops a running one and trims its trailing results,
     * or it starts the chain of dialogs.
     */
    void BtnPlay() {
        if (IsWorking()) {
            StopWorking(true);
        } else {
            CheckGrantAndStart();
        }
    }

    void CheckGrantAndStart() {
        GrantToUseNewCarDialog.CheckCreateNew(new ICallBackResult() {
            @Override
            public void onCallback(int o) {
                // The dialog's result code is ignored; only a VIP entitlement lets the chain
                // continue.
                if (!CPayManager.Instance().IsAnyVIP("GrantToUseNewCar"))
                    return;

                StartAtInputCarTypeDialog();
            }
        });
    }

    void StartAtInputCarTypeDialog() {
        CInputCarTypeDialog.CreateNew("NewCarDetection", new Runnable() {
            @Override
            public void run() {
                DoOpenSelectTaskDialog();
            }
        });
    }

    void DoOpenSelectTaskDialog() {
        CSelectTaskDialog.CreateNew(new Runnable() {
            @Override
            public void run() {
                // Position comes from keywords in the chosen task name. The first two checks
                // exclude each other, while the third runs on its own and overrides them, so a
                // name holding both the first and the third keyword yields the third position.
                String Position = "";
                if (CSelectTaskDialog.TaskName.contains("档把"))
                    Position = "档把边";
                else if (CSelectTaskDialog.TaskName.contains("方向盘"))
                    Position = "方向盘";

                if (CSelectTaskDialog.TaskName.contains("副驾"))
                    Position = "副驾";

                if (CallBack != null)
                    CallBack.run();

                // A task flagged as running detection gets no time limit, which also makes
                // StartWorkingImpl open CAutoMgr with IsOnlinePal true. Any other task is capped
                // at 60 results.
                if (CSelectTaskDialog.IsRunningDetection) {
                    TestTime = -1;
                } else {
                    TestTime = 60;
                }

                StartWorking(CSelectTaskDialog.TaskName, Position, 92);
            }
        });
    }

    void FlipDispStartWork(boolean start) {
        ImageView img = menu_play.findViewById(R.id.img_play);
        TextView txt = menu_play.findViewById(R.id.txt_play);
        if (start) {
            img.setImageResource(R.drawable.pause);
            txt.setText("暂停");
        } else {
            img.setImageResource(R.drawable.play);
            txt.setText(OrigTestTxt);
        }
    }

    public void StartWorking(final String TaskName, final String Position, final int OilType) {
        PermissionReqDialog.DoReqPermissions(that.get(), new Runnable() {
            @Override
            public void run() {
                StartWorkingImpl(TaskName, Position, OilType);
            }
        });
    }

    public boolean IsWorking() {
        return CAutoMgr.Instance().IsWorking();
    }

    /**
     * Copies the car details into TestInfo and into the fields that NotifyStartWork later sends,
     * so they are set before OnStartWorking posts BeginTask.
     */
    public void StartWorkingImpl(final String TaskName, final String Position, final int OilType) {
        if (IsWorking())
            return;

        FlipDispStartWork(true);
        CFuncBeepPlayer.Instance().EnableBeep = false;

        TestNum = 0;
        CAutoApp.OilType = OilType;
        TestInfo.Position = Position;
        TestInfo.CarType = CInputDetectionCarManager.Instance().CarType;
        TestInfo.CarModel = CInputDetectionCarManager.Instance().CarModel;

        CarName = CInputDetectionCarManager.Instance().CarName;
        CylinderNum = CInputDetectionCarManager.Instance().CylinderNum;
        CarVendor = CInputDetectionCarManager.Instance().CarVendor;
        TestInfo.ProfTaskId = "新车检测";
        TestInfo.TaskName = TaskName;
        TestInfo.CarDesc = CarName;
        TestInfo.EnableLBS = false;

        Activity it = that.get();
        if (it == null)
            return;

        PowerManager _pm = (PowerManager) it.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock with a 10-hour timeout keeps the CPU running, while the screen-on
        // flag keeps the display lit; StopWorking releases both.
        wakeLock = _pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MyWakelockTag);
        wakeLock.acquire(60*60*10*1000L /*10 hours*/);

        it.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CAutoMgr.Instance().SetEnableWav(true);
        boolean IsOnlinePal = TestTime == -1 ? true : false;
        CAutoMgr.Instance().Open(it, UIHandler, TestInfo, 0, IsOnlinePal);
        OnStartWorking();
    }

    void OnStartWorking() {
        NotifyStartWork(true);

        CDataTabDetectionList.Instance().NotifyChangePageNum(1);
    }

    /**
     * Runs on the main thread through UIHandler. Nothing is processed until CAutoMgr has a result
     * collector, and a message with arg1 equal to 2 only triggers the cache memory check.
     */
    public void handleUIMessage(Message msg) {
        CCalcResultCollector CurrResultCollector = CAutoMgr.Instance().ResultCollector;
        if (CurrResultCollector == null)
            return;

        if (msg.arg1 == 2) {
            CStorageDetailJsonNet.Instance().CheckCacheMem();
            return;
        }

        if (!(msg.obj instanceof CCalcResults))
            return;

        CCalcResults CurrResult = (CCalcResults) msg.obj;
        if (TestNum == 8)     //抛弃一开始的缓冲
            CurrResultCollector.ClearRPMTest();

        //60秒之内不处理抖动
        if (TestNum < 60) {
            CurrResult.ResultMotion = new CCalcResultMotion();
            CurrResult.ResultMotion.g = 9.8;
        }


        // TestNum counts from 0 and rises only after a result is stored. With TestTime 60, the
        // message seen when TestNum is 69 ends the run: 69 results were handled, and
        // RemoveLastRPMTest(8) drops the last 8 of them. StopWorking then gets false, so it does
        // not trim 4 more.
        if (TestTime > 0 && TestNum > TestTime + 8) {
            CurrResultCollector.RemoveLastRPMTest(8);
            StopWorking(false);
            CAutoApp.ShortTips("检测时间到，自动结束");
            return;
        }

        CurrResultCollector.RecvData(CurrResult);
        // The live display is set up only on the first result of a run.
        if (TestNum == 0)
            CDataTabDetectionList.Instance().BeginWorkingDisp();
        CDataTabDetectionList.Instance().WorkingDisp(CurrResult, CurrResultCollector);
        ++TestNum;
    }

    /**
     * Only an EndTask reply runs OnStopWorking; BeginTask replies are ignored.
     */
    void QueryResult(JSONObject obj) {
        if (!Util.getString(obj, "CMD").contentEquals("EndTask"))
            return;

        if (OnStopWorking != null)
            OnStopWorking.run();
    }

    /**
     * The screen-on flag and the wake lock are released before the IsWorking check, so they are
     * cleared even when no session is open. A stop from the button passes true, which drops the
     * last 4 results.
     */
    public void StopWorking(boolean RemoveErrData) {
        Activity it = that.get();
        if (it == null)
            return;

        it.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        wakeLock = null;

        if (!CAutoMgr.Instance().IsWorking())
            return;

        //删除数据停止时不正常的数据
        if (RemoveErrData) {
            CCalcResultCollector CurrResultCollector = CAutoMgr.Instance().ResultCollector;
            if (CurrResultCollector != null)
                CurrResultCollector.RemoveLastRPMTest(4);
        }


        CAutoMgr.Instance().Close();

        CTodayString.Reset();
        CTodayString.Instance().SetToday();

        FlipDispStartWork(false);

        // The wait dialog stays up until the upload reports back. Only then is EndTask sent and
        // the detail report for CarName queried.
        waitDialog = new WaitDialog(menu_play.getContext());
        waitDialog.setMessage("分析数据中。。。");
        waitDialog.show();

        CTestDataUpload.Instance().Upload(new CTestDataUpload.OnResultListener() {
            @Override
            public void OnResult() {
                waitDialog.dismiss();
                NotifyStartWork(false);
                CDataTabResultDetailReport.Instance().Query(CarName);
            }
        });
    }

    /**
     * Sends BeginTask or EndTask with the car and task details. BeginWorkTime is stored in seconds
     * at begin and sent back on end, together with the driving time that CVDCommonFunc adds. A
     * reply that fails to parse as JSON is ignored.
     */
    void NotifyStartWork(boolean begin) {
        User user = AppContext.getInstance().getLoginUser();

        final RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", user.getId());
        params.put("phone", "And");
        params.put("MANUFACTURER", android.os.Build.MANUFACTURER);
        params.put("BRAND", android.os.Build.BRAND);
        params.put("Version", 175);
        params.put("CarType", TestInfo.CarType);
        params.put("CarModel", TestInfo.CarModel);
        params.put("TaskName", TestInfo.TaskName);
        params.put("Position", TestInfo.Position);
        params.put("CarName", CarName);
        params.put("CarVendor", CarVendor);
        params.put("CylinderNum", CylinderNum);

        if (begin) {
            params.put("CMD", "BeginTask");
            BeginWorkTime = System.currentTimeMillis() / 1000;
        } else {
            params.put("CMD", "EndTask");
            params.put("BeginWorkTime", BeginWorkTime);
            CVDCommonFunc.PutDrivingTime2Params(params);
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        client.post("http://api.example/tsvr/NewCarDetection", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] arg1, byte[] arg2) {
                try {
                    String s = new String(arg2);
                    JSONObject result = JSON.parseObject(s);
                    QueryResult(result);
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                if (arg2 != null)
                    Log.v("IxneRel", "onFailure Recv:" + new String(arg2));

            }
        });
    }

    public void onDestroy() {

    }

    /**
     * Bound to the main looper, so every message is handled on the UI thread, including those
     * passed on to the event singletons.
     */
    public Handler UIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what 19 or 21 go to CVehicleDynamicEvent and what 20 goes to
            // CDataTabVDEvent. Every other message is treated as a result message.
            if (msg.what == 19) {
                CVehicleDynamicEvent.Instance().PassbyMsg(msg);
                return;
            }

            if (msg.what == 21) {
                CVehicleDynamicEvent.Instance().PassbyMsg(msg);
                return;
            }

            if (msg.what == 20) {
                CDataTabVDEvent.Instance().PassbyAccelInfoMsg(msg);
                return;
            }

            handleUIMessage(msg);
        }
    };

    static String MyWakelockTag = "MyWakelockTag";

    WeakReference<Activity> that;
    Runnable CallBack;
    String OrigTestTxt;

    Runnable OnStopWorking;
    static CStartWorking s_StartWorking;
    WaitDialog waitDialog;
    PowerManager.WakeLock wakeLock;

    String CarName = "";
    String CylinderNum = "";
    String CarVendor = "";
    long BeginWorkTime = 0;
}
