/*
 * Runs the start/stop flow of a vehicle test from a single play button and turns the stream of
 * calculation results into display updates. A press goes through BtnPlay, an optional garage
 * grant, car-info and task selection, a permission request, and then StartWorking200, which fills
 * TestInfo, holds a wake lock and opens CAutoMgr with UIHandler as its message sink. Each result
 * message then passes through handleUIMessage, which feeds the result collector and the detection
 * list and counts cycles in TestNum. TestTime sets the mode: a positive value makes a timed run
 * that ends in the auto-stop dialog, and zero or less makes an open-ended running test.
 * StopWorking closes CAutoMgr, reports the end, uploads the data and then calls OnStopWorking.
 */
package com.IxneRel.VDCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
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
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.CarType.CFuncInputCarInfo;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CStorageDetailJsonNet;
import com.IxneRel.Garage.LocalConfigMng;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Util;
import com.IxneRel.FuncDetectionDisp.CFuncDetectionList;
import com.IxneRel.Garage.CInputGarageCarTypeDialog;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.CTestDataUpload;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Prof.CFuncProfTask;
import com.IxneRel.R;
import com.IxneRel.StartupPop.CStartupPopup;
import com.IxneRel.StartupPop.GrantToUseGarageDialog;
import com.IxneRel.VDBuyCar.CInputNewCarNameDialog;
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
	static CStartWorking s_StartWorking=null;
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static CStartWorking Instanc()
	{
		if (s_StartWorking == null)
			s_StartWorking = new CStartWorking();
		return s_StartWorking;
	}
	/**
	 * Held weakly, so the manager never keeps a finished Activity alive; every user checks get()
	 * for null before touching the window.
	 */
	WeakReference<Activity> that;
	View menu_play;
	/**
	 * Number of result cycles for a timed run; zero or below selects the open-ended running test,
	 * so -1 is that mode.
	 */
	public int TestTime=-1;
	String OrigTestTxt="";

	public void Init(Activity that, View menu_play)
	{
		this.that = new WeakReference<Activity>(that);
		this.menu_play = menu_play;
		TextView TxtPlay = (TextView) menu_play.findViewById(R.id.txt_play);
		// The label is captured only on the first Init, so a later Init made while the button
		// shows the stop text does not overwrite the text that FlipDispStartWork restores.
		if (OrigTestTxt.isEmpty())
			OrigTestTxt = (String) TxtPlay.getText();
	}

	/**
	 * When set, DoOpenSelectTaskDialog runs this instead of reading the task from CFuncProfTask.
	 */
	Runnable FixedTask;
	/** A host whose button (StartWorkBtn in v) always runs one task, after the same grant and car steps. */
	public void Init(Activity that, View v, Runnable OnStart, final String Task, final String Task2, final String Position, final int OilType) {
		Init(that, v.findViewById(R.id.StartWorkBtn));
		OnStartWorking = OnStart;
		FuncDetectionList = com.IxneRel.VehicleDynamicResult.CPageReports.Instance().FuncDetectionList;
		FixedTask = new Runnable() {
			@Override
			public void run() {
				TaskName = Task;
				TaskName2 = Task2;
				StartWorking(Task, Position, OilType);
			}
		};
		menu_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View b) {
				BtnPlay();
			}
		});
	}

	public void BtnPlay() {
		// A single button toggles: it stops a running session with the last RPM tests trimmed, or
		// starts the grant and setup chain.
		if (IsWorking())
			StopWorking(true);
		else
			StartWorkingReqGrant();
	}

	/**
	 * Outside garage mode, or with the garage grant already held, this goes straight to car
	 * selection; otherwise it shows the grant popup, whose OK callback continues the chain.
	 */
	public void StartWorkingReqGrant() {
	    if (!CFuncCommon.IsGarage()){
	        StartAtInputCarTypeDialog();
	        return;
        }
        if (CPayManager.Instance().IsGrantToUse("GrantToUseGarage")){
            StartAtInputCarTypeDialog();
            return;
        }

        GrantToUseGarageDialog.OnGrantOK = new Runnable() {
            @Override
            public void run() {
                StartAtInputCarTypeDialog();
            }
        };

        CStartupPopup.Instance().DispOptionStartUP("GrantToUseGarage");
    }

    /**
     * Each branch ends in DoOpenSelectTaskDialog: garage mode asks for a garage car type, a car
     * that is not "MyCar" asks for a name, and "MyCar" asks for car info only when its stored
     * CarType is empty.
     */
    void StartAtInputCarTypeDialog(){
	    if (CFuncCommon.IsGarage()) {
            CInputGarageCarTypeDialog.CreateNew(new Runnable() {
                @Override
                public void run() {
                    DoOpenSelectTaskDialog();
                }
            });
            return;
        }

	    if (!CFuncCommon.IsMyCar()){
            CInputNewCarNameDialog.CreateNew(new Runnable() {
                @Override
                public void run() {
                    DoOpenSelectTaskDialog();
                }
            });
            return;
        }

        JSONObject jsonObject = GetCarInfoData();
        String CarType = Util.getString(jsonObject,"CarType");
	    if (!CarType.isEmpty()) {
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

	void DoOpenSelectTaskDialog(){
		if (FixedTask != null) {
			FixedTask.run();
			return;
		}
        TaskName = CFuncProfTask.Instance().GetTaskName();
		TaskName2 = CFuncProfTask.Instance().GetTaskName2();
        String TaskPos = CFuncProfTask.Instance().GetTaskPos();
		TestTime = CFuncProfTask.Instance().GetTestTime();
		// The position comes from CFuncProfTask unless the task name contains one of these labels;
		// the last check overrides the first two, so a name containing both the second and the
		// third label ends with the third.
		if(TaskName.contains("档把"))
			TaskPos = "档把边";
        else if(TaskName.contains("方向盘"))
            TaskPos = "方向盘";

        if(TaskName.contains("副驾"))
            TaskPos = "副驾";
        // Oil type 92 is passed on this path, while FixedTask passes the value it was built with.
        StartWorking(TaskName,TaskPos,92);
	}

	/**
	 * True for the open-ended running test, so every TestTime of zero or below counts as running,
	 * not only -1.
	 */
	boolean IsRunningTest() {
		return TestTime <= 0;
	}
	public void StartWorking(final String TaskName, final String Position,final int OilType) {
		// Work starts only from the permission dialog's callback, after the permissions have been
		// requested.
		PermissionReqDialog.DoReqPermissions(that.get(), new Runnable() {
			@Override
			public void run() {
				StartWorking100(TaskName,Position,OilType);
			}
		});
	}

	static String MyWakelockTag = "MyWakelockTag";
	PowerManager.WakeLock wakeLock;
	public boolean IsWorking() {
		return CAutoMgr.Instance().IsWorking();
	}

	public void StartWorking100(String TaskName, String Position,int OilType) {


		StartWorking200(TaskName,Position,OilType);
		if (IsRunningTest())
			CFuncCommon.CheckShowGPSSetting(that.get());
	}

	/**
	 * Returning early while CAutoMgr is working keeps a second start from reopening the session
	 * and resetting TestNum mid-run.
	 */
	public void StartWorking200(String TaskName, String Position,int OilType) {
		if (IsWorking())
			return;

		CFuncBeepPlayer.Instance().EnableBeep = false;
		TestNum = 0;
		IsAutoStopWaiting = false;
		CAutoApp.OilType = OilType;

		TestInfo.Position = Position;

		JSONObject jsonObject = GetCarInfoData();
		// CarName is rebuilt here as the date plus the stored car name for both car sources,
		// replacing what GetCarInfoData put in it.
		CarName=MathFunc.LongTime2Str(System.currentTimeMillis(), "yyyy-MM-dd")+ Util.getString(jsonObject,"CarName");
		TestInfo.CarType = Util.getString(jsonObject,"CarType");
		TestInfo.CarModel = Util.getString(jsonObject,"CarModel");
		CylinderNum = Util.getString(jsonObject,"CylinderNum");
		CarVendor = Util.getString(jsonObject,"CarVendor");
		TestInfo.ProfTaskId = CarName;
		TestInfo.TaskName = TaskName;
		TestInfo.CarDesc = CarName;
		TestInfo.Desc = CarName;
		TestInfo.EnableLBS = false;

		Activity that = this.that.get();
		// TestInfo is already filled by this point, but without a live Activity there is no window
		// or power service, so nothing is opened.
		if (that == null)
			return;

		PowerManager powerManager = (PowerManager) that.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MyWakelockTag);
		// The timeout is 10 × 60 × 60 × 1000 = 36,000,000 ms, so the lock drops by itself after 10
		// hours if StopWorking never releases it.
		wakeLock.acquire(10 * 60 * 60 * 1000L);
		that.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		CAutoMgr.Instance().SetEnableWav(true);
		// UIHandler passed here is where CAutoMgr delivers result messages, which handleUIMessage
		// then processes.
		CAutoMgr.Instance().Open(that, UIHandler, TestInfo, 0, true);
		OnStartWorking();
	}

    /**
     * Sends the BeginTask report, refreshes the detection list and switches the button to its stop
     * look, then runs the host's OnStartWorking callback after 1000 ms on a Handler bound to the
     * calling thread.
     */
    void OnStartWorking() {
        NotifyStartWork(0);
        FuncDetectionList.NotifDataChanged();
        FlipDispStartWork(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(OnStartWorking != null)
                    OnStartWorking.run();
            }
        }, 1000);
    }

    public Runnable OnStartWorking;
    public Runnable OnStopWorking;

	public String TaskName2 = "";
    /**
     * Turns a timed run into a running test once the GPS speed reaches 10, as long as a second
     * task name exists; TestTime becomes -1, so AutoStop can no longer trigger and any waiting
     * dialog is dismissed.
     */
    void CheckChange2RunningTest(int GPSSpeed) {
		if (IsRunningTest())
			return;

		if (TaskName2 == null || TaskName2.isEmpty())
			return;

		if(GPSSpeed<10)
			return;

		TestTime = -1;
		CAutoMgr.Instance().UpdateTaskName(TaskName2);
		if (AutoStopDiag != null) {
			AutoStopDiag.dismiss();
		}
	}
	boolean IsAutoStopWaiting=false;

    void AutoStop(final CCalcResultCollector ResultCollector, CCalcResults CalcResults) {
        // The flag lets only the first over-time cycle show the dialog; later cycles still return
        // early from handleUIMessage without being recorded.
        if(IsAutoStopWaiting)
            return;
        IsAutoStopWaiting = true;
        // The over-time result is passed with the second argument true, unlike the false used for
        // normal cycles.
        ResultCollector.RecvData(CalcResults, true);

        AutoStopDiag = new iosAlertDialog(that.get()).builder();
        AutoStopDiag.setTitle("任务时间到")
                .setMsg("等待中，行驶速度超过10km/h，即自动开始路测工作...")
                .setCancelable(false)
                .setPositiveButton("结束任务", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pending result messages are dropped before stopping, and the last 8 RPM
                        // tests are removed here, so StopWorking is told not to remove its own 4.
                        UIHandler.removeCallbacksAndMessages(null);
                        ResultCollector.RemoveLastRPMTest(8);
                        StopWorking(false);
                        AutoStopDiag = null;
                    }
                })
                .setNegativeButton("开始路测", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Continuing switches to the running test, so the next cycle skips the
                        // auto-stop check and processing resumes.
                        TestTime = -1;
						CAutoMgr.Instance().UpdateTaskName(TaskName2);
                        AutoStopDiag = null;
                    }
                })
                .show();
    }

	public Handler UIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Type 19 is forwarded to CVehicleDynamicEvent only during a running test, and type 20
			// is consumed with no action; every other type goes to handleUIMessage.
			if (msg.what == 19) {
				if (IsRunningTest()) {
					CVehicleDynamicEvent.Instance().PassbyMsg(msg);
				}
				return;
			}
			if (msg.what == 20) {

				return;
			}

			handleUIMessage(msg);
		}
	};

	public CFuncDetectionList FuncDetectionList;

	private int TestNum;

	iosAlertDialog AutoStopDiag;
	public void handleUIMessage(Message msg) {
		if (CAutoMgr.Instance().IsReqStopWorking())
			return;

		CCalcResultCollector ResultCollector = CAutoMgr.Instance().ResultCollector;
		if (ResultCollector == null)
			return;

		// arg1 of 2 only triggers the storage cache check and carries no result.
		if (msg.arg1 == 2) {
			CStorageDetailJsonNet.Instance().CheckCacheMem();
			return;
		}

		if (!(msg.obj instanceof CCalcResults))
			return;
		CCalcResults CalcResults = (CCalcResults) msg.obj;
		if (CalcResults == null)
			return;
		CheckChange2RunningTest(CalcResults.GPSSpeed);

		// The RPM tests collected in the first 10 cycles are cleared once, on the 11th message.
		if (TestNum == 10) {
			ResultCollector.ClearRPMTest();
		}

		// Cycles with TestNum 0 to 59 get a new motion object whose g is fixed at 9.8.
		if (TestNum < 60)// 前60个周期使用固定的重力加速度
		{
			CalcResults.ResultMotion = new CCalcResultMotion();
			CalcResults.ResultMotion.g = 9.8;
		}

		if (TestTime > 0) {
			// With TestTime 60, messages with TestNum 0 to 70 are recorded, and the 72nd message
			// (TestNum 71) calls AutoStop instead.
			if (TestNum > TestTime + 10) {
				AutoStop(ResultCollector, CalcResults);
				return;
			}
		}
		ResultCollector.RecvData(CalcResults, false);
		if(TestNum==0)
		{
			FuncDetectionList.BeginWorkingDisp();
		}
		// The remaining count shown for a timed run: with TestTime 60 and TestNum 0 it is 70,
		// dropping by one each cycle; the running test shows -1.
		int Time = TestTime + 10 - TestNum;
		if (IsRunningTest()) {
			Time = -1;
		}
		FuncDetectionList.WorkingDisp(CalcResults, ResultCollector, Time);
		TestNum++;

		if (IsRunningTest()) {
			// TestNum has already been incremented, so the first SaveTask report goes out after
			// the 120th message and the first GPS check after the 67th.
			if (TestNum % 120 == 0)
				NotifyStartWork(2);
			if (TestNum % 67 == 0) {
				boolean IsGPSDisabled = CAutoMgr.Instance().IsGPSDisabled();
				if (IsGPSDisabled) {
					CVehicleDynamicEvent.Instance().NotifyNoGSP();
				}
			}
		}
	}

	public String CarName = "", TaskName = "";
	String CylinderNum = "",CarVendor = "";
	CTestInfo TestInfo = new CTestInfo();


	/**
	 * The wake lock and the keep-screen-on flag are cleared before the IsWorking check, so they
	 * are released even when no session is open; the flag stays set only if the Activity has been
	 * collected.
	 */
	public void StopWorking(boolean DoRemoveLast) {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		Activity that = this.that.get();
		if (that == null)
			return;

		that.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (!CAutoMgr.Instance().IsWorking())
			return;

		if (DoRemoveLast) {
			CCalcResultCollector ResultCollector = CAutoMgr.Instance().ResultCollector;
			if (ResultCollector != null) {
				ResultCollector.RemoveLastRPMTest(4);
			}
		}

		// The end report, the wait dialog and the upload run only in Close's callback, so they
		// follow CAutoMgr's shutdown; OnStopWorking runs only after the upload reports its result.
		CAutoMgr.Instance().Close(new Runnable() {
			@Override
			public void run() {
				CTodayString.Reset();
				CTodayString.Instance().SetToday();
				FlipDispStartWork(false);
				NotifyStartWork(1);

				waitDialog = new WaitDialog(menu_play.getContext());
				waitDialog.setMessage("分析数据中。。。");
				waitDialog.show();
				CTestDataUpload.Instance().Upload(new CTestDataUpload.OnResultListener() {
					@Override
					public void OnResult() {
						waitDialog.dismiss();
						if (OnStopWorking != null) {
							OnStopWorking.run();
						}
					}
				});
			}
		});
	}

	WaitDialog waitDialog;

	long BeginWorkTime = 0;

	/**
	 * Reads the current car record from "MyCar" or "NotMyCar" depending on CFuncCommon.IsMyCar();
	 * as a side effect CarName becomes the date, followed by the record's name only for the
	 * "NotMyCar" source.
	 */
	public JSONObject GetCarInfoData() {
		CarName = MathFunc.LongTime2Str(System.currentTimeMillis(), "yyyy-MM-dd");
		JSONObject jsonObject;
		if (CFuncCommon.IsMyCar()){
			jsonObject = LocalConfigMng.CreateNew("MyCar").GetCurrData();
		}else {
			jsonObject = LocalConfigMng.CreateNew("NotMyCar").GetCurrData();
			CarName =CarName + Util.getString(jsonObject, "CarName");
		}
		return jsonObject;
	}

	/**
	 * Type 0 sends BeginTask and records its start second in BeginWorkTime; type 1 sends EndTask
	 * and any other type sends SaveTask, both carrying that start time and the CAutoMgr counters
	 * divided by 1000.
	 */
	void NotifyStartWork(int Type) {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("uid", CFuncCommon.Uid);
		params.put("phone", CFuncCommon.AppId);
		params.put("MANUFACTURER", Build.MANUFACTURER);
		params.put("BRAND", Build.BRAND);
		params.put("Version", 202);
		params.put("CarType", TestInfo.CarType);
		params.put("CarModel", TestInfo.CarModel);
		params.put("TaskName", TestInfo.TaskName);
		params.put("Position", TestInfo.Position);
		params.put("CarName", CarName);
		params.put("CarVendor", CarVendor);
		params.put("CylinderNum", CylinderNum);
		if (Type == 0) {
			params.put("CMD", "BeginTask");
			BeginWorkTime = System.currentTimeMillis() / 1000;
			params.put("BeginWorkTime", BeginWorkTime);
		} else {
            if(Type==1) {
				params.put("CMD", "EndTask");
			}else {
				params.put("CMD", "SaveTask");
			}

			params.put("BeginWorkTime", BeginWorkTime);
			CAutoMgr.Instance().RefreshDrivingTime();
			params.put("RunningTime", CAutoMgr.Instance().RunningTime / 1000);
			params.put("DrivingTime", CAutoMgr.Instance().DrivingTime / 1000);
			params.put("DrivingTime50", CAutoMgr.Instance().DrivingTime50 / 1000);
			params.put("DrivingTime50P", CAutoMgr.Instance().DrivingTime50P / 1000);
			params.put("DrivingTime80", CAutoMgr.Instance().DrivingTime80 / 1000);
			params.put("DrivingMetre", CAutoMgr.Instance().DrivingMetre);
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");

		client.post(CFuncCommon.BaseURL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// A body that is not valid JSON is dropped silently, and a failure is only
					// logged when it has a body.
					JSONObject jsonObject = JSON.parseObject(new String(responseBody));
					QueryResult(jsonObject);
				} catch (JSONException e) {
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					Log.v("IxneRel", "onFailure Recv:" + new String(responseBody));
				}
			}
		});

	}

	void QueryResult(JSONObject jsonObject) {

	}

	/**
	 * True shows the pause icon and the stop text; false restores the play icon and the label
	 * captured in Init.
	 */
	void FlipDispStartWork(boolean Enable) {

		ImageView imgPlay = (ImageView) menu_play.findViewById(R.id.img_play);
		TextView txt_play = (TextView) menu_play.findViewById(R.id.txt_play);
		if (Enable) {
			imgPlay.setImageResource(R.drawable.pause2);
			txt_play.setText("停止\n检测");
		} else {
			imgPlay.setImageResource(R.drawable.play2);
			txt_play.setText(OrigTestTxt);
		}
	}

    public void onDestroy() {
    }
}
