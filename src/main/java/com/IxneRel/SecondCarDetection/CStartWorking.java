/*
 * Runs one detection session from a single start/pause button. A press stops a running session;
 * otherwise it goes through a grant dialog, a VIP check, a car-type dialog and a task dialog
 * before starting. Starting copies car and task details into TestInfo, holds a partial wake lock,
 * keeps the screen on, opens CAutoMgr with UIHandler and posts a begin notice to the server.
 * UIHandler feeds each result into the shared collector and the list display, and ends a timed run
 * past its limit. Stopping releases the locks, closes CAutoMgr, uploads the data behind a wait
 * dialog and posts an end notice.
 */
package com.IxneRel.SecondCarDetection;

import android.app.Activity;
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
import com.IxneRel.BuyCarCommon.CInputDetectionCarManager;
import com.IxneRel.Common.CStorageDetailJsonNet;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.CTestDataUpload;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;
import com.IxneRel.StartupPop.GrantToUseCar2Dialog;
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

public class CStartWorking
{
    static CStartWorking s_StartWorking;
	/**
	 * Creates the shared instance on the first call and returns the same one after that.
	 */
	public static CStartWorking Instanc()
    {
        if(s_StartWorking==null)
        	s_StartWorking = new CStartWorking();
        return s_StartWorking;
    }
    /**
     * Session length counted in result messages: -1 means run until stopped, and handleUIMessage
     * checks the limit only when it is positive.
     */
    public int TestTime=-1;
    CTestInfo TestInfo = new CTestInfo();
    
    View menu_play;	   
    Runnable CallBack;
    /**
     * Button label captured in Init so FlipDispStartWork can restore it when a session ends.
     */
    String OrigTestTxt;	
    
    WeakReference<Activity> that;
    /**
     * Must run before a button press or StartWorking, because menu_play, that and CallBack are set
     * only here.
     */
    public void Init(Activity ctx,View v,Runnable _CallBack)
    {
    	CallBack=_CallBack;
    	that=new WeakReference<Activity>(ctx);
    	menu_play = v.findViewById(R.id.StartWorkBtn);
        menu_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BtnPlay();
			}
		});
        
        TextView txt_play=(TextView)menu_play.findViewById(R.id.txt_play);
        OrigTestTxt = (String)txt_play.getText();
    }
    
    /**
     * Acts as a toggle: if CAutoMgr reports a running session, the press stops it as a user stop;
     * otherwise it begins the start chain.
     */
    void BtnPlay()
    {    
	    if(IsWorking())
	    {
	    	StopWorking(true);
	    }
	    else
	    	CheckGrantAndStart();
    }
    
    void CheckGrantAndStart()
    {
		GrantToUseCar2Dialog.CheckCreateNew(new ICallBackResult() {
			@Override
			public void onCallback(int requestCode) {
				// The chain continues only when IsAnyVIP returns true for this key; otherwise the
				// press ends with nothing started.
				if(!CPayManager.Instance().IsAnyVIP("GrantToUseCar2"))
		    		return;
				StartAtInputCarTypeDialog();
			}
		});
    }

    void StartAtInputCarTypeDialog()
    {
	    com.IxneRel.BuyCarCommon.CInputCarTypeDialog.CreateNew("SecondCarDetection",new Runnable() {
			
	    	@Override
	    	public void run() {
	    		DoOpenSelectTaskDialog();
			}
		});
    }

    void DoOpenSelectTaskDialog()
    {
	    CSelectTaskDialog.CreateNew(new Runnable() {
	    	
			@Override
			public void run() {
				
				// The mounting position comes from keywords in the chosen task name. The default
				// is the steering-wheel value, a gear-lever name switches to the gear-lever value,
				// and a name with neither keyword gets an empty string. The passenger keyword
				// overrides all of these, so a name holding both the steering-wheel and passenger
				// keywords yields the passenger value.
				String Position = "方向盘";
				
				if(CSelectTaskDialog.TaskName.contains("档把"))
					Position = "档把边";
				else if(!CSelectTaskDialog.TaskName.contains("方向盘"))
					Position = "";
				if(CSelectTaskDialog.TaskName.contains("副驾"))
					Position = "副驾";
				
				// The caller's callback runs before the session is started.
				if(CallBack!=null) CallBack.run();
				// A continuous detection task runs without a limit (-1); any other task stops
				// after 60 messages plus the 8-message margin checked in handleUIMessage.
				if(CSelectTaskDialog.IsRunningDetection)
					 TestTime = -1;
				else TestTime = 60;
				// 92 is stored as CAutoApp.OilType by StartWorkingImpl.
				StartWorking(CSelectTaskDialog.TaskName, Position,92);
			}
		});
    }
    
	void FlipDispStartWork(boolean IsOpen)
    {
    	ImageView img_play = (ImageView) menu_play.findViewById(R.id.img_play);
    	TextView txt_play=(TextView)menu_play.findViewById(R.id.txt_play);
    	if(IsOpen)
    	{
    		img_play.setImageResource(R.drawable.pause);
         	txt_play.setText("暂停");
    	}
    	else
    	{
    		img_play.setImageResource(R.drawable.play);
    		txt_play.setText(OrigTestTxt);
    	}
    }
	
	public void StartWorking(final String TaskName,final String Position,final int OilType)
    {
		// The session starts only from the permission callback.
		PermissionReqDialog.DoReqPermissions(that.get(), new Runnable() {
		@Override
		public void run() {
			StartWorkingImpl(TaskName,Position,OilType);
		}
		});
		
    }
	public boolean IsWorking()
	{
		return CAutoMgr.Instance().IsWorking();
	}

	private int TestNum;
    static String MyWakelockTag="MyWakelockTag";
    PowerManager.WakeLock wakelock_new;
	public void StartWorkingImpl(String TaskName, String _Position, int OilType)
    {
    	// Returning early while running prevents a second CAutoMgr session from opening.
    	if(IsWorking()) return;
    	
    	FlipDispStartWork(true);
    	CFuncBeepPlayer.Instance().EnableBeep = false;
    	
    	// TestNum counts result messages from zero; handleUIMessage uses it for the warm-up and
    	// time-limit rules.
    	TestNum = 0;
    	CAutoApp.OilType = OilType;
    	TestInfo.Position = _Position;
    	TestInfo.CarType = CInputDetectionCarManager.Instance().CarType;
	    TestInfo.CarModel = CInputDetectionCarManager.Instance().CarModel;
	    CarName = CInputDetectionCarManager.Instance().CarName;
	    CylinderNum = CInputDetectionCarManager.Instance().CylinderNum;
	    CarVendor = CInputDetectionCarManager.Instance().CarVendor;
    	TestInfo.ProfTaskId = "新车检测";
        TestInfo.TaskName = TaskName;
        TestInfo.CarDesc = CarName;
        TestInfo.EnableLBS = false;
        
        Activity act=that.get();
        if(act==null)
        	return;
		PowerManager powerManager=(PowerManager)act.getSystemService(Activity.POWER_SERVICE);
		wakelock_new = powerManager.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, MyWakelockTag);
		// 36000000 ms is 10 hours; StopWorking releases the lock earlier.
		wakelock_new.acquire(36000000);// 10 hours
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        CAutoMgr.Instance().SetEnableWav(true);
        // The last argument is true only for an unlimited run, and results arrive through
        // UIHandler.
        CAutoMgr.Instance().Open(act,UIHandler,TestInfo,0,TestTime==-1);
        OnStartWorking();
    }
    void OnStartWorking()
    {
     	NotifyStartWork(true);
     	
	    // Sends the begin notice, which records BeginWorkTime, and resets the detection list to
	    // page 1.
	    CDataTabDetectionList.Instance().NotifyChangePageNum(1);
    }

	public void onDestroy() {
		
		
	}  
	/**
	 * Handles one result message. A message with arg1 2 only triggers a cache check, and a
	 * non-CCalcResults payload is dropped without being counted.
	 */
	public void handleUIMessage(Message msg)
	{
		CCalcResultCollector Result = CAutoMgr.Instance().ResultCollector;
		if(Result==null) return;
		if(msg.arg1==2)
		{
			CStorageDetailJsonNet.Instance().CheckCacheMem();
			return;
		}
		if(!(msg.obj instanceof CCalcResults))
		{
			return;
		}
		CCalcResults TmpResult = (CCalcResults)msg.obj;
		
		// With TestTime 60, the RPM tests gathered so far are cleared when TestNum reaches 8,
		// removing messages 0 to 7. Motion data is blanked with g 9.8 up to message 59. At TestNum
		// 69 (greater than 68), the last 8 RPM tests (61 to 68) are removed and the session stops,
		// so RPM tests 8 to 60 remain, 53 in all.
		if(TestNum==8) Result.ClearRPMTest();//清除前8次异常RPM数据
		if(TestNum<60)
		{
			TmpResult.ResultMotion = new CCalcResultMotion();//取消运动传感器数据
			TmpResult.ResultMotion.g = 9.8;			
		}
		if(TestTime>0)
		if(TestNum > TestTime+8)
		{
			Result.RemoveLastRPMTest(8);//删除最后8次数据
			StopWorking(false);
			CAutoApp.ShortTips("检测时间到，自动结束");
			return;//超过了时间，就不再接收数据了
		}
		
		Result.RecvData(TmpResult);
    	// The first accepted message switches the list into its working display.
    	if(TestNum==0)
			CDataTabDetectionList.Instance().BeginWorkingDisp();
        CDataTabDetectionList.Instance().WorkingDisp(TmpResult,Result);
    	TestNum++;
	}
	/**
	 * Bound to the main looper so the handlers below can update views. Message types 19 and 21 go
	 * to the vehicle dynamic event, 20 goes to the accel info tab, and all others go to
	 * handleUIMessage.
	 */
	public Handler UIHandler = new Handler(Looper.getMainLooper()) 
	{
        @Override
        public void handleMessage(Message msg) 
        {
        	if(msg.what==19)
        	{
        		CVehicleDynamicEvent.Instance().PassbyMsg(msg);
        		return;
        	}
        	if(msg.what==21)
        	{
        		CVehicleDynamicEvent.Instance().PassbyMsg(msg);
        		return;
        	}
        	if(msg.what==20)
        	{
        		CDataTabVDEvent.Instance().PassbyAccelInfoMsg(msg);
        		return;
        	}
        	handleUIMessage(msg);
        }
    };
    /**
     * OnStopWorking runs only when it is set and the server reply's CMD is EndTask.
     */
    void QueryResult(JSONObject Result)
    {
    	String CMD = Util.getString(Result, "CMD");
    	if(!CMD.contentEquals("EndTask"))
    		return;
    	if(OnStopWorking!=null)
    		OnStopWorking.run();
    }
    Runnable OnStopWorking;
    WaitDialog waitDialog;
    /**
     * IsStop true marks a user stop, which trims the last 4 RPM tests; a timed end has already
     * trimmed 8. The screen flag and wake lock are released before the IsWorking check, so they
     * are cleared even when no session is open.
     */
    public void StopWorking(boolean IsStop) 
    {
    	Activity act=that.get();
        if(act==null)
        	return;
 	   	act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //清除屏幕常亮标志
 	   	if(wakelock_new!=null && wakelock_new.isHeld()) wakelock_new.release();
         
    	if(!CAutoMgr.Instance().IsWorking())
    		return;
        if(IsStop)
        {
        	CCalcResultCollector ResultCollector = CAutoMgr.Instance().ResultCollector;
        	if(ResultCollector!=null)
        	ResultCollector.RemoveLastRPMTest(4);
        }
	    CAutoMgr.Instance().Close();
	    // Regenerates the current-day string after the session closes.
	    CTodayString.Reset();
	    CTodayString.Instance().SetToday();//重新生成当前时间字符串
	    FlipDispStartWork(false);
    	
	    // The wait dialog stays up until the upload reports back; only then is the end notice sent
	    // and the report queried by CarName.
	    waitDialog = new WaitDialog(menu_play.getContext());
	    waitDialog.setMessage("分析数据中。。。");
	    waitDialog.show();
	    CTestDataUpload.Instance().Upload(new CTestDataUpload.OnResultListener(){
			@Override
			public void OnResult() {
				waitDialog.dismiss();
				NotifyStartWork(false);
				CDataTabResultDetailReport.Instance().Query(CarName);
			}});
    }
    long BeginWorkTime=0;
    String CarName="";
    String CylinderNum="";
    String CarVendor="";
    /**
     * Posts a JSON-streamed request with user, device, car and task fields. A begin notice stores
     * the start time in seconds, and an end notice sends that time plus the driving time, so an
     * end without a prior begin sends 0. The login user is used without a null check, so a user
     * must be logged in.
     */
    void NotifyStartWork(boolean Begin)
    {
    	User loginUser = AppContext.getInstance().getLoginUser();
   	 	RequestParams params = new RequestParams();
   	 	params.setUseJsonStreamer(true);
        params.put("uid", loginUser.getId());      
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
        if(Begin)
        {
         	params.put("CMD", "BeginTask");
         	BeginWorkTime = System.currentTimeMillis()/1000;
        }
        else
        {
         	params.put("CMD", "EndTask");
         	params.put("BeginWorkTime", BeginWorkTime);
         	CVDCommonFunc.PutDrivingTime2Params(params);
        }
   	 	{
   	 		AsyncHttpClient AsyncHttp=new AsyncHttpClient();
     		AsyncHttp.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
     		AsyncHttp.post("https://api.vendor.example/tsvr/SecondCarDetection", params,
       		new AsyncHttpResponseHandler()
     		{
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) 
				{					
					try {
						// A reply that fails to parse as JSON is ignored, so no end callback runs
						// for it; a failure is only logged, and only when a body is present.
						JSONObject json = JSON.parseObject(new String(arg2));
						QueryResult(json);
					} catch (JSONException e) {
					}
				}				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3)
				{
					if(arg2!=null)
						Log.v("IxneRel","onFailure Recv:"+new String(arg2));
				}
     		});
   	 	}
    }
    
}
