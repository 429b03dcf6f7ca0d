/*
 * Runs one vehicle detection session, from the play/stop button through to the uploaded report.
 * Starting goes through a usage grant check, car info entry, task loading, a permission request
 * and an optional GPS settings check. It then opens the measurement service, which posts its
 * results back through UIHandler. Each result message is counted in TestNum, and that count drives
 * clearing, the countdown display, the switch to the second phase and the auto stop. The single
 * shared instance holds all session state, such as TestTime, TestInfo and CarName, so Init must
 * run before any start or stop call.
 */
package com.IxneRel.VehicleDynamicResult;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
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
import com.NorteTix.CAutoMgrServiceCmd;
import com.NorteTix.CCalcResultCollector;
import com.NorteTix.CFuncBeepPlayer;
import com.PrisaTro.CCalcResultMotion;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CTestInfo;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.CarType.CFuncInputCarInfo;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Garage.LocalConfigMng;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.IxneRel.FuncDetectionDisp.CFuncDetectionList;
import com.IxneRel.Garage.CInputGarageCarTypeDialog;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.CTestDataUpload;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Prof.CFuncProfTask;
import com.IxneRel.R;
import com.IxneRel.StartupPop.CStartupPopup;
import com.IxneRel.StartupPop.GrantToUseCar2Dialog;
import com.IxneRel.StartupPop.GrantToUseGarageDialog;
import com.IxneRel.StartupPop.GrantToUseNewCarDialog;
import com.IxneRel.VDBuyCar.CInputNewCarNameDialog;
import com.IxneRel.VDCommon.CVehicleDynamicEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.iosAlertDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import net.bravevel.app.ui.dialog.WaitDialog;

public class CStartWorking {
    static CStartWorking s_StartWorking = null;
    /**
     * Creation is not synchronized: the first call builds the object and every later call returns
     * that same object, so all session fields live as long as the process.
     */
    public static CStartWorking Instanc(){
        if(s_StartWorking==null)
            s_StartWorking = new CStartWorking();
        return s_StartWorking;
    }
    /**
     * Held weakly so the long-lived singleton does not pin the activity; StartWorking200 and
     * StopWorking return early once it has been cleared.
     */
    WeakReference<Activity> that;
    View menu_play;
    public long BeginWorkTime = 0;
    /**
     * Zero or less (-1 by default and after the phase switch) makes IsRunningTest true, meaning an
     * open-ended road test. A positive value is a sample budget: it enables the countdown and
     * triggers AutoStop after TestTime+10 messages.
     */
    public int TestTime = -1;
    public Runnable OnStartWorking;
    public void Init(Activity that, View menu_play){
        // OrigTestTxt is captured only while still empty, so a later Init with another view keeps
        // the first label that FlipDispStartWork restores on stop.
        this.that = new WeakReference<Activity>(that);
        this.menu_play = menu_play;

        TextView txt_play = (TextView)menu_play.findViewById(R.id.txt_play);
        if(OrigTestTxt.isEmpty())
            OrigTestTxt = (String)txt_play.getText();
    }

    public void onDestroy(){
    }

    public void BtnPlay(){
        // The running state of the measurement service, not any flag here, decides whether the
        // button stops or starts.
        if(CAutoMgrServiceCmd.Instance().IsStartWorking())
            StopWorking(true);
        else
        StartWorkingReqGrant();
    }

    String OrigTestTxt = "";
    public void StartWorkingReqGrant(){

        // The same runnable is installed in all three grant dialogs, so whichever one reports
        // success resumes the flow at StartAtInputCarTypeDialog.
        Runnable OnGrantOKOpen = new Runnable() {
            @Override
            public void run() {
                StartAtInputCarTypeDialog();
            }
        };
        GrantToUseGarageDialog.OnGrantOK = OnGrantOKOpen;
        GrantToUseNewCarDialog.OnGrantOK = OnGrantOKOpen;
        GrantToUseCar2Dialog.OnGrantOK = OnGrantOKOpen;

        // 按不同定制检查使用授权
        if(CFuncCommon.IsGarage()){
            StartWorkingReqGrantCommon("GrantToUseGarage");
        }
        else if(CFuncCommon.ProjectName.contentEquals("新车神器")){
            StartWorkingReqGrantCommon("GrantToUseNewCar");
        }
        else if(CFuncCommon.ProjectName.contentEquals("二手车神器")){
            StartWorkingReqGrantCommon("GrantToUseCar2");
        }
        else
            StartAtInputCarTypeDialog();
    }

    /**
     * When the grant is missing, the startup popup for that notice is shown and the flow stops; it
     * resumes only through the OnGrantOK runnable set beforehand.
     */
    public void StartWorkingReqGrantCommon(String Notice){
        if(!CPayManager.Instance().IsGrantToUse(Notice)) {
            CStartupPopup.Instance().DispOptionStartUP(Notice);
            return;
        }

        StartAtInputCarTypeDialog();
    }

    /**
     * Picks where the car info comes from: the garage dialog, the new-car-name dialog for a car
     * that is not the user's own, or the stored own-car data. The input activity opens only when
     * that stored data has no CarType. Every branch ends in DoOpenSelectTaskDialog.
     */
    void StartAtInputCarTypeDialog(){
        if(CFuncCommon.IsGarage()) {
            CInputGarageCarTypeDialog.CreateNew(new Runnable() {
                @Override
                public void run() {
                    DoOpenSelectTaskDialog();
                }
            });
            return;
        }

        if(!CFuncCommon.IsMyCar()){
            CInputNewCarNameDialog.CreateNew(new Runnable() {
                @Override
                public void run() {
                    DoOpenSelectTaskDialog();
                }
            });
            return;
        }

        JSONObject CarInfoData = GetCarInfoData();
        String CarType = Util.getString(CarInfoData, "CarType");
        if(!CarType.isEmpty()) {
            DoOpenSelectTaskDialog();
            return;
        }

        CFuncInputCarInfo.Instance().OpenActivity(menu_play.getContext(), new Runnable() {
            @Override
            public void run() {
                DoOpenSelectTaskDialog();
            }
        });
    }

    public String CarName = "";
    public String TaskName = "";
    public String TaskName2 = "";

    void DoOpenSelectTaskDialog(){
        // Task names, position and TestTime are read from CFuncProfTask. TaskName2 is the
        // second-phase task that CheckChange2RunningTest and handleCalcResultsMessage switch to.
        // The fixed 92 is passed through as OilType and ends up in CAutoApp.OilType.
        TaskName = CFuncProfTask.Instance().GetTaskName();
        TaskName2 = CFuncProfTask.Instance().GetTaskName2();
        String Position = CFuncProfTask.Instance().GetTaskPos();
        TestTime = CFuncProfTask.Instance().GetTestTime();
        // Straightening tips are enabled only when the task name contains one of the two keywords.
        CVehicleDynamicEvent.Instance().EnableStraightenTips(TaskName.contains("回正")||TaskName.contains("跑偏"));
        StartWorking(TaskName, Position, 92);
    }

    boolean IsRunningTest(){
        return TestTime<=0;
    }

    void FlipDispStartWork(boolean IsStart){
        ImageView img_play = (ImageView) menu_play.findViewById(R.id.img_play);
        TextView txt_play = (TextView) menu_play.findViewById(R.id.txt_play);
        if(IsStart){
            img_play.setImageResource(R.drawable.pause2);
            txt_play.setText("停止\n检测");
        }
        else {
            img_play.setImageResource(R.drawable.play2);
            txt_play.setText(OrigTestTxt);
        }
    }

    /**
     * Three stages run in order: permissions, then the GPS settings check (only for an open-ended
     * test), then StartWorking200.
     */
    public void StartWorking(final String TaskName, final String Position, final int OilType){
        PermissionReqDialog.DoReqPermissions(that.get(), new Runnable() {
            @Override
            public void run() {
                StartWorking100(TaskName, Position, OilType);
            }
        });
    }

    public void StartWorking100(String TaskName, final String Position, final int OilType){
        if(IsRunningTest()){
            // A false result aborts the start, and the user must press play again after changing
            // settings.
            if(!CFuncCommon.CheckShowGPSSetting(that.get())){
                return;
            }
        }

        StartWorking200(TaskName, Position, OilType);
    }

    public void StartWorking200(final String TaskName, final String Position, final int OilType){

        // Guards against a second start while the service is already running.
        if(CAutoMgrServiceCmd.Instance().IsStartWorking())
            return;

        CFuncBeepPlayer.Instance().EnableBeep = false;

        // Resets per-session state: TestNum counts result messages from zero, and clearing
        // IsAutoStopWaiting allows one auto-stop dialog again.
        TestNum = 0;
        IsAutoStopWaiting = false;

        CAutoApp.OilType = OilType;
        TestInfo.Position = Position;
        JSONObject CarInfoData = GetCarInfoData();

        // The value GetCarInfoData just wrote to CarName is replaced here by the formatted date
        // followed by the stored CarName field, for own cars as well.
        CarName = MathFunc.LongTime2Str(System.currentTimeMillis(), "yyyy-MM-dd")+Util.getString(CarInfoData, "CarName");
        TestInfo.CarType = Util.getString(CarInfoData, "CarType");
        TestInfo.CarModel = Util.getString(CarInfoData, "CarModel");
        CylinderNum = Util.getString(CarInfoData, "CylinderNum");
        CarVendor = Util.getString(CarInfoData, "CarVendor");

        // The same CarName string serves as task id, car description and description, and
        // StopWorking later passes it to the reports page.
        TestInfo.ProfTaskId = CarName;
        TestInfo.TaskName = TaskName;
        TestInfo.CarDesc = CarName;
        TestInfo.Desc = CarName;
        TestInfo.EnableLBS = false;

        Activity that = this.that.get();
        // TestInfo has already been filled in when this returns, but no wake lock or service is
        // started.
        if (that == null)
            return;

        // 保持CPU唤醒及屏幕常亮
        PowerManager pm = (PowerManager) that.getSystemService(Context.POWER_SERVICE);
        // Each start creates a new lock object. The 10-hour timeout lets it expire even if
        // StopWorking never runs; StopWorking releases it only if it is still held.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MyWakelockTag);
        wakeLock.acquire(10*3600*1000L/*10 hours*/);
        that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        boolean StorageOrigData = Preferences.getBoolean("Config.StorageOrigData", false);
        CAutoMgrServiceCmd.Instance().IsESound = false;
        // UIHandler is handed to the service, which posts messages 19 and 23 back to it.
        CAutoMgrServiceCmd.Instance().Open(that, UIHandler, true, StorageOrigData, true, false, null);

        OnStartWorking();
    }

    void OnStartWorking(){
        // Type 0 sends BeginTask and schedules the minute-by-minute EndTask reports.
        NotifyStartWork(0);
        FuncDetectionList.NotifDataChanged();
        FlipDispStartWork(true);
        // Handler() binds to the calling thread's looper; the public OnStartWorking callback runs
        // one second after the start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(OnStartWorking != null)
                    OnStartWorking.run();
            }
        }, 1000);

        if(IsRunningTest())
            CFuncCommon.SimPlayMedia("beginworktips");
    }

    /**
     * Switches from the timed first phase to the open-ended second phase. This happens only when
     * the test is timed, a second task name exists and GPS speed reaches 10. Setting TestTime to
     * -1 turns off the countdown and AutoStop, and any open auto-stop dialog is dismissed.
     */
    void CheckChange2RunningTest(int GPSSpeed){
        if(IsRunningTest())
            return;

        if(TaskName2==null || TaskName2.isEmpty())
            return;

        if(GPSSpeed<10) // 速度小于10公里每小时，不启动正式检测工作
            return;

        TestTime = -1;
        if(AutoStopDiag!=null) {
            AutoStopDiag.dismiss();
        }
    }

    boolean IsAutoStopWaiting = false;
    iosAlertDialog AutoStopDiag;
    /**
     * IsAutoStopWaiting lets only one dialog appear per session. While it is open, each new
     * message still reaches this method and returns here, because TestNum no longer advances.
     */
    void AutoStop(final CCalcResultCollector ResultCollector, final CCalcResults CalcResults){

        if(IsAutoStopWaiting)
            return;

        IsAutoStopWaiting = true;
        // The result that triggered the stop is still handed to the collector, with the flag set
        // to true.
        ResultCollector.RecvData(CalcResults, true);

        AutoStopDiag = new iosAlertDialog(that.get())
                .builder()
                .setTitle("任务时间到")
                .setMsg("等待中，行驶速度超过10km/h，即自动开始路测工作...")
                .setCancelable(false)
                .setPositiveButton("结束任务", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pending service messages are dropped before the last 8 RPM tests are
                        // removed. StopWorking gets false so that it does not remove another 4.
                        UIHandler.removeCallbacksAndMessages(null);
                        ResultCollector.RemoveLastRPMTest(8);
                        StopWorking(false);
                        AutoStopDiag = null;
                    }
                })
                .setNegativeButton("开始路测", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resetting TestTime makes the auto-stop condition false, so later
                        // messages flow through normally as a road test.
                        TestTime = -1;
                        AutoStopDiag = null;
                    }
                });

        AutoStopDiag.show();
    }

    /**
     * Runs on the main looper. Message 19 is forwarded only during an open-ended test, and message
     * 23 carries a results JSON string under the bundle key "Msg".
     */
    public Handler UIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 19) {
                if(IsRunningTest()) {
                    // 直接转交给车辆动态事件处理
                    CVehicleDynamicEvent.Instance().PassbyMsg(msg);
                }
            } else if (msg.what == 23) {
                handleCalcResultsMessage(msg);
            }
        }
    };

    private int TestNum;
    public CFuncDetectionList FuncDetectionList;
    public void handleCalcResultsMessage(android.os.Message msg) {
        if(!CAutoMgrServiceCmd.Instance().IsStartWorking())
            return;

        CCalcResultCollector ResultCollector = CCalcResultCollector.Instance();
        if(ResultCollector == null)
            return;

        // The collector receives the same TestInfo reference, so the TaskName2 override below also
        // changes TestInfo.TaskName, which NotifyStartWork later sends.
        ResultCollector.TestInfo = TestInfo;
        ResultCollector.EnableLBS = TestInfo.EnableLBS;

        if(!TaskName2.isEmpty()){
            ResultCollector.TestInfo.TaskName = TaskName2;
        }

        Bundle bundle = (Bundle) msg.obj;
        String strjson = bundle.getString("Msg");
        // fastjson maps the JSON text onto CCalcResults; if that yields null, the message is
        // skipped without advancing TestNum.
        CCalcResults CalcResults = JSONObject.parseObject(strjson, CCalcResults.class);

        if (CalcResults == null)
            return;

        CheckChange2RunningTest(CalcResults.GPSSpeed); // 由第一跑道切换到第二跑道
        // On the eleventh counted message, RPM tests gathered so far are cleared, which discards
        // readings from the first ten samples.
        if(TestNum==10){
            ResultCollector.ClearRPMTest();
        }

        // For the first 60 messages, any parsed motion result is replaced by a fresh one with g
        // set to 9.8.
        if(TestNum<60) {
            CalcResults.ResultMotion = new CCalcResultMotion();
            CalcResults.ResultMotion.g = 9.8;
        }

        // With TestTime 30, messages with TestNum 0 to 40 pass, and the one at TestNum 41 triggers
        // AutoStop. Because TestNum is not incremented on that path, every later message also
        // lands here.
        if(TestTime>0 && TestNum>TestTime+10) {
            AutoStop(ResultCollector, CalcResults);
            return;
        }

        ResultCollector.RecvData(CalcResults, false);

        if(TestNum==0){
            FuncDetectionList.BeginWorkingDisp();
        }

        // With TestTime 30 and TestNum 5 the display shows 35; an open-ended test shows -1
        // instead.
        int CountDown = (TestTime+10)-TestNum;
        if (IsRunningTest())
            CountDown = -1;
        FuncDetectionList.WorkingDisp(CalcResults, ResultCollector, CountDown);

        TestNum++;

        if (IsRunningTest()) {
            if ((TestNum % 120) == 0) {

            }
            // During an open-ended test, every 67th message checks that location is enabled and
            // plays a voice prompt if it is not.
            if ((TestNum % 67) == 0) {
                if (!CFuncCommon.IsGpsEnabled(that.get())){
                    CFuncCommon.SimPlayMedia("请打开手机卫星定位");
                }
            }
        }
    }

    void QueryResult(JSONObject json){
    }

    public void StopWorking(final boolean DoRemoveLastRPMTest) {
        // The wake lock is released and the keep-screen-on flag cleared even when the service is
        // no longer running, so a repeated stop still restores the device state.
        if(wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
        Activity that = this.that.get();
        if (that == null)
            return;

        that.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(!CAutoMgrServiceCmd.Instance().IsStartWorking())
            return;

        // The play button passes true and drops the last 4 RPM tests; the auto-stop path has
        // already removed 8 and passes false.
        if(DoRemoveLastRPMTest) {
            CCalcResultCollector ResultCollector = CCalcResultCollector.Instance();
            if (ResultCollector != null) {
                ResultCollector.RemoveLastRPMTest(4);
            }
        }

        // Everything after the service closes runs in this callback. It resets today's string,
        // restores the button and sends SaveTask (type 2, which cancels the periodic reports). It
        // then shows a wait dialog until the upload reports back, and finally opens the reports
        // for CarName.
        CAutoMgrServiceCmd.Instance().Close(new Runnable() {
            @Override
            public void run() {
                CTodayString.Reset();
                CTodayString.Instance().SetToday();
                FlipDispStartWork(false);
                NotifyStartWork(2);

                waitDialog = new WaitDialog(menu_play.getContext());
                waitDialog.setMessage("分析数据中。。。");
                waitDialog.show();

                CTestDataUpload.Instance().Upload(new CTestDataUpload.OnResultListener() {
                    @Override
                    public void OnResult() {
                        waitDialog.dismiss();

                        if (IsRunningTest())
                            CFuncCommon.SimPlayMedia("endworktips");

                        CPageReports.Instance().DoStopWorking(CarName);
                    }
                });
            }
        });
    }

    /**
     * Created without a looper argument, so it posts to the thread that first built the singleton.
     */
    android.os.Handler hdlNotifyStartWork = new android.os.Handler();
    static String MyWakelockTag = "MyWakelockTag";
    PowerManager.WakeLock wakeLock;
    WaitDialog waitDialog;

    //CarType=厂商品牌&CarModel=车型&TaskName=任务名称&Position=检测位置&CarName=车辆名称
    //&CMD=BeginTask/EndTask/SaveTask&BeginWorkTime=开始工作时间(秒)&RunningTime=开始工作历时(秒)&DrivingTime=行驶时间(秒)
    //&DrivingTime50=>50时间（秒）&DrivingTime50P=&DrivingTime80=&DrivingMetre=行驶里程（米）

    public JSONObject GetCarInfoData(){

        // For own cars, CarName becomes just the date; otherwise the stored car name is appended.
        // StartWorking200 then overwrites it again.
        CarName = MathFunc.LongTime2Str(System.currentTimeMillis(), "yyyy-MM-dd");

        JSONObject CarInfoData = null;
        if(CFuncCommon.IsMyCar()) {
            LocalConfigMng fileMng = LocalConfigMng.CreateNew("MyCar");
            CarInfoData = fileMng.GetCurrData();
        }
        else{
            //获取已保存的汽车数据
            LocalConfigMng fileMng = LocalConfigMng.CreateNew("NotMyCar");
            CarInfoData = fileMng.GetCurrData();
            CarName += Util.getString(CarInfoData, "CarName");
        }

        return CarInfoData;
    }
    /**
     * Type 0 sends BeginTask and starts a 60-second timer. Type 1, which only that timer sends,
     * reports EndTask and re-arms itself, so it repeats every minute while running. Type 2 cancels
     * the timer, sends SaveTask and then zeroes BeginWorkTime.
     */
    void NotifyStartWork(int startType){
        long CurrTime = System.currentTimeMillis()/1000;
        // Fills in a missing start time so that RunningTime for types 1 and 2 is not measured from
        // zero.
        if(BeginWorkTime == 0)
            BeginWorkTime = CurrTime;

        if(startType==0) { // 开始检测工作
            hdlNotifyStartWork.removeCallbacksAndMessages(null);
            BeginWorkTime = CurrTime;
            hdlNotifyStartWork.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotifyStartWork(1);
                }
            }, 60000);
        }
        else if(startType==1){ // 保存工作
            hdlNotifyStartWork.removeCallbacksAndMessages(null);
            hdlNotifyStartWork.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotifyStartWork(1);
                }
            }, 60000);
        }
        else if(startType==2){ // 保存工作
            hdlNotifyStartWork.removeCallbacksAndMessages(null);
        }

        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);

        params.put("uid", CFuncCommon.Uid);
        params.put("phone", CFuncCommon.AppId);

        params.put("MANUFACTURER", Build.MANUFACTURER);
        params.put("BRAND", Build.BRAND);
        params.put("Version", 232);

        params.put("CarType", TestInfo.CarType);
        params.put("CarModel", TestInfo.CarModel);
        params.put("TaskName", TestInfo.TaskName);
        params.put("Position", TestInfo.Position);
        params.put("CarName", CarName);
        params.put("CarVendor", CarVendor);
        params.put("CylinderNum", CylinderNum);

        if(startType==0) {
            params.put("CMD", "BeginTask");
            BeginWorkTime = CurrTime;
            params.put("BeginWorkTime", CurrTime);
        }
        else {
            if(startType==1)
                params.put("CMD", "EndTask");
            else
                params.put("CMD", "SaveTask");

            params.put("BeginWorkTime", BeginWorkTime);
            // For a session started 180 seconds ago, RunningTime is 180.
            params.put("RunningTime", CurrTime-BeginWorkTime);

            // Driving time values are divided by 1000 before sending, while DrivingMetre is sent
            // unchanged.
            params.put("DrivingTime", CAutoMgrServiceCmd.Instance().GPSDataSummery.DrivingTime/1000);
            params.put("DrivingTime50", CAutoMgrServiceCmd.Instance().GPSDataSummery.DrivingTime50/1000);
            params.put("DrivingTime50P", CAutoMgrServiceCmd.Instance().GPSDataSummery.DrivingTime50P/1000);
            params.put("DrivingTime80", CAutoMgrServiceCmd.Instance().GPSDataSummery.DrivingTime80/1000);
            params.put("DrivingMetre", CAutoMgrServiceCmd.Instance().GPSDataSummery.DrivingMetre);
        }

        if(startType==2) {
            // Cleared only after its value has been put into the request above, so the next start
            // begins fresh.
            BeginWorkTime = 0; // 保存/上传数据后恢复初直，可重新开始检测工作
        }

        AsyncHttpClient httpCmdBuy = new AsyncHttpClient();
        httpCmdBuy.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Every call posts to the same base URL. A successful body is parsed with fastjson and
        // passed to QueryResult, parse errors are swallowed, and failures are only logged.
        httpCmdBuy.post(CFuncCommon.BaseURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String RecvStr = new String(responseBody);

                    JSONObject json = JSON.parseObject(RecvStr);

                    QueryResult(json);

                }
                catch (JSONException ex)
                {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                   Throwable error) {
                if(responseBody!=null)
                    Log.v("IxneRel", "onFailure Recv:"+new String(responseBody));
            }
        });
    }

    /**
     * One TestInfo object is reused for every session, and each start overwrites its fields in
     * place.
     */
    CTestInfo TestInfo = new CTestInfo();
    String CylinderNum = "";
    String CarVendor = "";
}
