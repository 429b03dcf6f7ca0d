/*
 * Runs a fuel-test screen. It sends the chosen station and fuel type to a server, records a timed
 * run through CAutoMgr, and uploads and scores the run when it stops. It also lists past runs and
 * compares two of them. Init wires a five-tab bar where tab 2 is a start/stop button and tabs 3
 * and 4 map to scroll pages 2 and 3. CAutoMgr posts results to UIHandler, which feeds
 * handleUIMessage and drives the TestNum/TestTime countdown. Stopping chains Close, upload and
 * CalcScore, and CalcScore success re-runs the throttled Query that refreshes the summary list.
 */
package com.IxneRel.GasDetection;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AndKernel.CCalcResults;
import com.NorteTix.CAutoMgr;
import com.NorteTix.CAutoMgrServiceCmd;
import com.NorteTix.CCalcResultCollector;
import com.NorteTix.CFuncBeepPlayer;
import com.PrisaTro.CCalcResultMotion;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.CTestInfo;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Garage.LocalConfigMng;
import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.FuncDetectionDisp.CFuncDetectionList;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Main.CTestDataUploadDateNum;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

public class CGasDetection implements ActivityFullScreenCommonFunc {
	
	/**
	 * Set in Init before any early return, so a repeated Init still refreshes the activity used
	 * for wake locks, window flags and permissions.
	 */
	WeakReference<ActivityFullScreenCommon> activityRef;
	/**
	 * Static handle to the newest instance, set by the constructor and cleared in onDestroy.
	 */
	public static  WeakReference<CGasDetection> that;
	/**
	 * Wall-clock milliseconds of the last Query that actually posted; it starts at 0, so the first
	 * call always goes through.
	 */
	private long LastQuery;
	/**
	 * Detection length in result messages, not counting the 8 warm-up messages. StartWorkingImpl
	 * sets it to 40, and a value of 0 or less turns off the auto-stop.
	 */
	private int TestTime;
	/**
	 * Number of result messages handled in the current run; it is reset to 0 on each start.
	 */
	private int TestNum;
	static String MyWakelockTag="MyWakelockTag";
	
	private AsyncHttpClient HttpClient;
	View gas_detection_detection,gas_detection_summery,gas_detection_report,MainView;
	private CFuncDetectionList FuncDetectionList;
	private JSONArray GasDetectionSummerList;
	TextView GasDetectionMsg;
    /**
     * Default fuel type offered by the start dialog until a Commit or a Query response replaces
     * it.
     */
    int LastOilType=92;
    String LastGasStation;
	View menu_play;
	JSONObject JoinWXGFunc;
	private PowerManager.WakeLock mWakeLock;


	public CGasDetection(){
        that=new WeakReference<>(this);
    }

	private JSONArray GasStationList=new JSONArray();

	 /**
	  * Unselected tab icons, indexed by tab position; FlipMenuDisp never reads index 2 because the
	  * start button's icon is set by FlipDispStartWork.
	  */
	 static int[] NormalIcons = {
	            R.drawable.jiance_n,
                R.drawable.vs_n,
                R.drawable.play,
        		R.drawable.normal1,
                R.drawable.wechat,
	        };
	 /**
	  * Selected tab icons, aligned index for index with NormalIcons.
	  */
	 static int[] SelectedIcons = {
			 R.drawable.jiance_s,
             R.drawable.vs_s,
             R.drawable.pause,
		  		R.drawable.select1,
                R.drawable.wechat
	        };

	 /**
	  * Filled by InitTabMenu from the first child of each of the five tab layouts.
	  */
	 private ImageView[] mImageViews = new ImageView[5];
	 private TextView[] mTextViews = new TextView[5];
	 	
	    public static void CreateNew() {
	    	ActivityFullScreenCommon.CreateNew(new CGasDetection());
	    }
	    
	    /**
	     * Maps tab index to scroll page. Example: tab 4 becomes page 3, tab 1 stays page 1, and
	     * tab 2 only updates the menu and returns. Tab 3 also makes sure the detection list exists
	     * before its page is shown.
	     */
	    void snapToScreen(int snap){
	    	FlipMenuDisp(snap);
	    	if (3==snap){
	    		GetFuncDetectionList();
	    	}
	    	if(snap==2){
	    		return ;
	    	}
	    	// tab 2 is the start button and has no page of its own
	    	if(snap>2){
	    		snap--;
	    	}
	    	mScrollMain.snapToScreen(snap);
	    }
	    
	    View.OnClickListener TabsOnClickListener = new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            // The tag holds the tab index stored by InitTabMenu, so this cast relies on
	            // InitTabMenu having run.
	            int pos = (Integer) v.getTag();
	            snapToScreen(pos);
	        }
	    };
	    
	 public MyScrollLayout mScrollMain;
	    
	    /**
	     * Expects the first five children of R.id.lllayout to be layouts, each with an ImageView
	     * first and a TextView second.
	     */
	    void InitTabMenu(View mainView){
	    	mScrollMain = (MyScrollLayout) mainView.findViewById(R.id.ScrollMain);
	      	
	    	LinearLayout menuBox = (LinearLayout) mainView.findViewById(R.id.lllayout);
	    	for (int i = 0; i < 5; i++) {
	            LinearLayout linearLayout = (LinearLayout) menuBox.getChildAt(i);
	            linearLayout.setOnClickListener(TabsOnClickListener);
	            linearLayout.setTag(i);
	            mImageViews[i] = (ImageView) linearLayout.getChildAt(0);
	            mTextViews[i] = (TextView) linearLayout.getChildAt(1);
	        }
		}
	    
		@Override
		public void Init(final ActivityFullScreenCommon  activity) {
			
			CFuncCommon.InitTransStatusBar(activity,"#ECECEC",true);
			activityRef=new WeakReference<>(activity);
			final View mainView=activity.findViewById(R.id.MainView);

			// A second Init keeps the views and listeners built the first time instead of wiring
			// them again.
			if (MainView!=null){
				return ;
			}
			
			InitTabMenu(mainView);
	
        	MainView=mainView;

        	mainView.findViewById(R.id.main_logo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// While a run is active the logo does not close the screen, so the wake lock
					// and CAutoMgr are never left running behind a finished activity.
					if(CGasDetection.this.IsWorking()){
						CAutoApp.Tips("请等检测工作结束");
						return ;
					}
					activity.finish();
				}
			});
        	
	    	activity.setOnKeyDownListener(new OnKeyDownListener() {

				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					// Only the back key is handled here; any other key and a back press during a
					// run return false, so the key is reported as not consumed.
					if(keyCode!= KeyEvent.KEYCODE_BACK) return false;
			    		if (CAutoMgr.Instance().IsWorking()){
			    			CAutoApp.Tips("请停止工作再退出");
			    			return false;
			    		}
			    	activity.finish();
			    	return true;
		   		 
				}
				});
	        
	    	// The summary list must be set up before Query, whose response handler calls
	    	// SummerListBase.QueryEnd and notifyDataSetChanged.
	    	SummerListBase.InitList(MainView.findViewById(R.id.gas_detection_summery));
	    	
	    	GasDetectionMsg=(TextView)MainView.findViewById(R.id.GasDetectionMsg);

	    	gas_detection_detection=mainView.findViewById(R.id.gas_detection_detection);
	    	gas_detection_summery=mainView.findViewById(R.id.gas_detection_summery);
	    	gas_detection_report=mainView.findViewById(R.id.gas_detection_report);
	    	
	    	// Defaults to true when the preference was never saved; the checkbox writes every
	    	// change back under the same key that PreStartWorking reads.
	    	boolean withGuide=Preferences.getBoolean("GasDetection.withGuide", true);
	    	CheckBox withGuide_=(CheckBox)mainView.findViewById(R.id.withGuide);
	    	withGuide_.setChecked(withGuide);
	    	withGuide_.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					Preferences.saveBoolean("GasDetection.withGuide", isChecked);
					
				}
			});
	    	
	    	menu_play = mainView.findViewById(R.id.StartWorkBtn);
	    	// One button both starts and stops, and CAutoMgr's working state decides which
	    	// happens.
	    	menu_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(IsWorking()){
						StopWorking();
					}else{
						PreStartWorking();
					}

					
                }
			});

			mainView.findViewById(R.id.JoinWXG).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// JoinWXGFunc stays null until a successful Query response supplies it.
					CSystemFunc.NewSystemFunc(JoinWXGFunc);
				}
			});

	    	
	    	// Selecting tab 0 first gives the tab bar its initial highlight and scroll position.
	    	snapToScreen(0);
	    	
	    	GetFuncDetectionList();
	    	// When the detection list deletes a date's data, that date is also deleted on the
	    	// server.
	    	GetFuncDetectionList().SetOnDeleteAllListener(new CFuncDetectionList.OnDeleteAllListener() {

				@Override
				public void OnDeleteDatenum(long datenum) {
					DeleteDatenum(datenum);
					
				}
			});
	    	Query();
	    	
	    	
	    }
		
		 @Override
		 public void onDestroy() {
	            // Clears the static handle to this instance; only the static field is touched.
	            that=null;
	     }
		
		void FlipDispStartWork(boolean isWorking){
			ImageView w_flag=(ImageView)menu_play.findViewById(R.id.img_play);
			TextView txt=(TextView)menu_play.findViewById(R.id.txt_play);
			if(isWorking){
				w_flag.setImageResource(R.drawable.pause);
				txt.setText("暂停");
			}else{
				w_flag.setImageResource(R.drawable.play);
				txt.setText("开始");
			}
		}
		
		/**
		 * Recording begins only after PermissionReqDialog runs the callback, which keeps
		 * StartWorkingImpl behind the permission request.
		 */
		public void StartWorking(final String GasStation,final int OilType){
			 PermissionReqDialog.DoReqPermissions(activityRef.get(), new Runnable(){
					@Override
					public void run() {
						StartWorkingImpl(GasStation,OilType);
					}});
		}
		
		void StopWorking(){
			StopWorkingImpl(true);
		}
		
		boolean IsWorking(){
			return CAutoMgr.Instance().IsWorking();
		}
		
		public void StartWorkingImpl(String GasStation,int OilType){
			// Ignores a second start while CAutoMgr is already working.
			if (IsWorking()) return;
					
	        		// Posts the station and fuel type and updates the dialog defaults before
	        		// recording, then shows the detection page and switches the button to pause.
	        		Commit(GasStation,OilType);
	        		snapToScreen(3);
	        		FlipDispStartWork(true);
	        		GetFuncDetectionList().BeginWorkingDisp();
	        		// Turns off CFuncBeepPlayer's beeps for the whole run.
	        		CFuncBeepPlayer.Instance().EnableBeep=false;
	    			CTestInfo info=new CTestInfo();
	    			// With TestTime 40, the run stops itself after 40 counted messages plus the 8
	    			// warm-up messages.
	    			TestTime=40;
	    			TestNum=0;
	    			info.ProfTaskId= "油品测评";
	    			info.TaskName= "油品测评";
	    			CAutoApp.OilType=OilType;
	    			info.Position= "档把边";
	    			
	    			JSONObject CarInfo=LocalConfigMng.CreateNew("MyCar").GetCurrData();
					String CarName=Util.getString(CarInfo,"CarName");
					String CarType=Util.getString(CarInfo,"CarType");	
					String CarModel=Util.getString(CarInfo, "CarModel");
					String CarDesc=Util.getString(CarInfo, "CarDesc");
					// Joins car age and mileage with their unit labels into one display string.
					String CarAge=Util.getString(CarInfo,"CarAge")+"年"+Util.getString(CarInfo,"MileAge") +"公里";
	    			
	    			info.CarType=CarType;
	    			info.CarModel=CarModel;
	    			info.CarAge=CarAge;
	    			info.CarDesc=CarDesc;
	    			info.EnableLBS=false;
	    			
	        		PowerManager pm = (PowerManager)activityRef.get().getSystemService(Context.POWER_SERVICE);  
	        		 mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MyWakelockTag);
	        		 // The timeout is 60*60*10000 ms, which is 36,000,000 ms or ten hours.
	        		 // StopWorkingImpl releases the lock earlier if it is still held.
	        		 mWakeLock.acquire(60*60*10000);
	        		 activityRef.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        		CAutoMgr.Instance().SetEnableWav(true);
	        		// UIHandler receives the results; the meaning of 20 and false belongs to
	        		// CAutoMgr.Open.
	        		CAutoMgr.Instance().Open(activityRef.get(), UIHandler, 20,false);
				
		}
		
		
		/**
		 * Handles each result message. It drops string payloads, clears the first 8 readings, caps
		 * the run at TestTime+8 messages and passes each result to the collector and the detection
		 * list. Example with TestTime 40: the message seen with TestNum 49 is the 50th, so it
		 * stops the run instead of being recorded.
		 */
		public void handleUIMessage(Message msg) {
			
			// After a stop is requested, messages still in the queue are ignored.
			if (CAutoMgr.Instance().IsReqStopWorking()) return;
			
			
			CCalcResultCollector calcResultCollector = CCalcResultCollector.Instance();
			if (null == calcResultCollector)
				return;// 防止崩溃
			CCalcResultCollector.Instance();

			if (msg.obj instanceof String) {
				return;
			}
			
			CCalcResults cr=(CCalcResults)msg.obj;
			if (null==cr)return ;//防止崩溃
			
			// When TestNum reaches 8, the RPM tests gathered from the first 8 messages are
			// cleared. The tip is skipped only when the task id equals the one literal compared
			// here.
			if (8==TestNum){
        		calcResultCollector.ClearRPMTest();
        		if(!calcResultCollector.TestInfo.ProfTaskId.contentEquals("安驾音乐")){
        			CAutoApp.ShortTips("忽略前8秒数据");
        		}
        	}
			
			// The first 60 results get a fresh motion object with g set to 9.8, replacing any
			// motion data they carried.
			if (TestNum<60){
				cr.ResultMotion=new CCalcResultMotion();
				cr.ResultMotion.g=9.8;
			}
			
			
			
			if (TestTime>0){
				if (TestNum>TestTime+8){
					// Pending messages are dropped before stopping, so no later result is counted.
					// The last 8 RPM tests are removed, and false stops StopWorkingImpl from
					// removing 4 more.
					UIHandler.removeCallbacksAndMessages(null);
					calcResultCollector.RemoveLastRPMTest(8);
					StopWorkingImpl(false);
					CAutoApp.ShortTips("检测时间到，自动结束");
					return ;
				}
			}
			
			int RemainingSeconds=0;
			if (TestTime>0){
				// Example with TestTime 40: the first message shows 48, and the message with
				// TestNum 48 shows 0.
				RemainingSeconds=TestTime+8-TestNum;
			}
			
			TestNum++;
			
			calcResultCollector.RecvData(cr, false);
			CCalcResultMotion rm = cr.ResultMotion;
			
			GetFuncDetectionList().WorkingDisp(cr , calcResultCollector,RemainingSeconds);
		}
		
		
	
		/**
		 * CanRemoveLast is true for a manual stop, which drops the last 4 RPM tests. The screen-on
		 * flag and wake lock are released even when nothing is running.
		 */
		public void StopWorkingImpl(final boolean CanRemoveLast){
			activityRef.get().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (mWakeLock!=null && mWakeLock.isHeld()) mWakeLock.release();

			if (!CAutoMgr.Instance().IsWorking()) return;
			
			 if(CanRemoveLast){	 
				 CCalcResultCollector calcResultCollector = CCalcResultCollector.Instance();
				if (null != calcResultCollector) {
					calcResultCollector.RemoveLastRPMTest(4);
				}
			 }
			
			// Everything after Close runs in its callback. It refreshes today's view, then uploads
			// the newest stored run, whose DateNum is taken from storage index count-1, and asks
			// the server to score it once the upload calls back.
			CAutoMgr.Instance().Close(new Runnable(){
				 	@Override
					public void run() {
				 	   CTodayString.Reset();
	            	   CTodayString.Instance().SetToday();
	                  
	            	   FlipDispStartWork(false);
	            	   GetFuncDetectionList().NotifDataChanged();
	            	   
	            	   final int iStorageCount=CStorageManager.Instance().GetStorageCount();
		               final long DateNum=CStorageManager.Instance().GetDateNum(iStorageCount-1);
		               
		               CTestDataUploadDateNum.Instance().Upload(DateNum,new ICallBackResult() {
							
							@Override
							public void onCallback(int RetCode) {
								CalcScore(DateNum);
								
							}
						});
	            	  
			 		}
				 
			 });
		}
		
	
	 /**
	  * Handles the summary query. It ends the list's query state first on every outcome, and a
	  * non-zero errorCode leaves all cached data unchanged.
	  */
	 AsyncHttpResponseHandler HttpResponseHandlerQuery=new AsyncHttpResponseHandler() {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	            // called when response HTTP status is "200 OK"
	        	SummerListBase.QueryEnd();
	        	if (responseBody==null) return;
	        	String strResponse=new String(responseBody);
	        	JSONObject tmp=JSONObject.parseObject(strResponse);
	        	if (tmp==null) return ;
	        	int errorCode=Util.CheckNull(tmp.getIntValue("errorCode"));
	        	if (errorCode!=0){
	        		CAutoApp.ShortTips("网络故障");
	        		return;
	        	}
	        	GasDetectionMsg.setText(tmp.getString("GasDetectionMsg"));

	        	GasStationList=Util.getJSONArray(tmp,"GasStationList");

	        	GasDetectionSummerList=Util.getJSONArray(tmp,"GasDetectionData");
	        	// The newest summary row is the first one, and it supplies the station and fuel
	        	// type offered next in the start dialog.
	        	if (GasDetectionSummerList.size()>0){
					JSONObject FirstLine=GasDetectionSummerList.getJSONObject(0);
					LastGasStation=Util.getString(FirstLine,"GasStation");
                    LastOilType=Util.getInt(FirstLine,"OilType");
				}

                JoinWXGFunc=Util.getJSONObject(tmp,"JoinWXGFunc");
				
	        	SummerListBase.notifyDataSetChanged(GasDetectionSummerList);
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            // called when response HTTP status is "4XX" (eg. 401, 403, 404)
	        	SummerListBase.QueryEnd();
	        	CAutoApp.ShortTips("网络故障");
	        	return;
	        }
	    };
	    
	    /**
	     * Throttled to one post per 10 seconds. Example: a post at time t, then a call at t+5000
	     * is ignored, and a call at t+10000 goes through. Calls that are ignored do not move
	     * LastQuery.
	     */
	    public void Query(){
			
			long tick=System.currentTimeMillis();
			// at most one query every 10 seconds
			if (tick<LastQuery+10*1000) return ;
			
			LastQuery=tick;
			
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put("uid", CFuncCommon.Uid);
		    params.put("CMD", "Query");
		    params.put("phone", "And");
		    params.put("Version",206);
		    
		    HttpClient = new AsyncHttpClient();
	        HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
	        HttpClient.post("http://api.example/tsvr/GasDetection", params, HttpResponseHandlerQuery);
		}
	    
	    /**
	     * Asks the server to delete one date's records; any response is ignored.
	     */
	    public void DeleteDatenum(long Datenum){
			
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put("phone", "And");
			params.put("Version",206);
			params.put("uid", CFuncCommon.Uid);
			params.put("CMD", "DeleteDatenum");
			params.put("datenum", Datenum);
		
		    
		    HttpClient = new AsyncHttpClient();
	        HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
	        HttpClient.post("http://api.example/tsvr/GasDetection", params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

				}});
	        
		
		}
	    
	      
	    /**
	     * A non-zero errorCode shows the server's errorMessage. A transport failure shows a fixed
	     * network tip.
	     */
	    AsyncHttpResponseHandler HttpResponseHandlerCommit=new AsyncHttpResponseHandler() {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	            // called when response HTTP status is "200 OK"
	        	if (responseBody==null) return;
	        	String strResponse=new String(responseBody);
	        	JSONObject tmp=JSONObject.parseObject(strResponse);
	        	if (tmp==null) return ;
	        	int errorCode=Util.CheckNull(tmp.getIntValue("errorCode"));
	        	if (errorCode!=0){
	        		CAutoApp.ShortTips(Util.getString(tmp,"errorMessage"));
	        	}
	        	
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            // called when response HTTP status is "4XX" (eg. 401, 403, 404)
	        	CAutoApp.ShortTips("网络故障，请下拉重试，或向客服反馈，谢谢！");
	        	return;
	        }
	    };

	    
	    /**
	     * The defaults are updated before the request, so the next start dialog offers this choice
	     * even if the post fails.
	     */
	    public void Commit(final String GasStation,final int OilType){
	    	
	    	LastGasStation=GasStation;
            LastOilType=OilType;
			
			RequestParams params = new RequestParams();
			params.setUseJsonStreamer(true);
			params.put("uid", CFuncCommon.Uid);
		    params.put("CMD", "Commit");
		    params.put("GasStation", GasStation);
		    params.put("OilType", OilType);
		    params.put("phone", "And");
		    params.put("Version",206);
		    
		    HttpClient = new AsyncHttpClient();
	        HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
	        HttpClient.post("http://api.example/tsvr/GasDetection", params, HttpResponseHandlerCommit);
		}
	    
	    
	    
	    /**
	     * Adapter for the past-runs list. Clicks open that run's detail, and pull-to-query calls
	     * this screen's throttled Query.
	     */
	    final  CCommonListBaseEx SummerListBase=new CCommonListBaseEx(null) {

		  @Override
			public void OnItemClickListener(int position, View view) {
				OnSummerOnItemClickListener(position);
				
			}

		  @Override
			public void Query() {
				CGasDetection.this.Query();
				// Ends the pull state at once, because a throttled Query may post nothing and so
				// no response would arrive to end it.
				QueryEnd();
			}

		  @Override
			public  CCommonListBaseCell GetCellObj(int position){
		  
			     CellGasDetectionSummery cell;
			     try {
			    	 // A new cell is made by reflection for every position, and each one sends its
			    	 // checkbox changes to onSummerListCheckedChanged.
			    	 cell=CellGasDetectionSummery.class.newInstance();
			     } catch (IllegalAccessException e) {
			    	 e.printStackTrace();
			    	 cell=null;
			     } catch (InstantiationException e) {
			    	 e.printStackTrace();
			    	 cell=null;
			     }
			     cell.SetOnCheckedChangedListen(new CellGasDetectionSummery.OnCheckedChangedListen() {
					
					@Override
					public void onCheckedChanged(int pos, boolean isChecked) {
						onSummerListCheckedChanged(pos,isChecked);
						
					}

					
				});
			     
			    return cell;
				}

		  @Override
			public Class<?> GetCellClsType(int position) {
				return null;
			}
		  
		};
		
	    void OnSummerOnItemClickListener(int position){
	    	// Ignores positions past the end of the cached list.
	    	if (position>=GasDetectionSummerList.size()) return ;
	    	
	    	String szDate=Util.getString(GasDetectionSummerList.getJSONObject(position), "Date");
	    	// The row's Date string is turned into a date number by Util.YYYYMMDD10. A negative
	    	// result from SetDateNum means no local data exists for that date.
	    	int DateNum=Util.YYYYMMDD10(szDate);
	    	if (CTodayString.Instance().SetDateNum(DateNum)<0){
	    		CAutoApp.ShortTips("找不到检测数据");
	    		return;
	    	}
	    	GetFuncDetectionList().NotifDataChanged();
	    	snapToScreen(3);
	    }
	    
	    
	    /**
	     * Acts only when a row becomes checked and its IsChecked is already true. A single-row
	     * list compares the row with itself. Otherwise the first other checked row found is paired
	     * with it, and RefreshChecked then clears every flag, so later loop turns find nothing and
	     * at most one report is requested.
	     */
	    void onSummerListCheckedChanged(int pos,boolean isChecked){
	    	
	    	if (GasDetectionSummerList==null) return ;
	    	if (isChecked==false) return ;
	    	if (!Util.getBoolean(GasDetectionSummerList.getJSONObject(pos), "IsChecked")) return;
	    	if (GasDetectionSummerList.size()==1){
	    		QueryScoreReport(pos,pos);
	    		RefreshChecked();
	    		return;
	    	}
	    	for (int i=0;i<GasDetectionSummerList.size();i++){
	    		if(i==pos) continue;
	    		if (Util.getBoolean(GasDetectionSummerList.getJSONObject(i), "IsChecked")){
	    			if (pos>i){
	    				QueryScoreReport(i,pos);
	    			}else{
	    				QueryScoreReport(pos,i);
	    			}
	    			RefreshChecked();
	    		}
	    	}
	    	
	    }

	    /**
	     * Creates the detection list on first use, set to today and built inside the detection
	     * page, and returns the same instance afterward.
	     */
	    CFuncDetectionList GetFuncDetectionList(){
	    	if (FuncDetectionList==null){
	    		FuncDetectionList=new CFuncDetectionList();
	    		CTodayString.Instance().SetToday();
	    		FuncDetectionList.Init((ViewGroup)gas_detection_detection,true);
	    		FuncDetectionList.NotifDataChanged();
	    	}
	    	return FuncDetectionList;
	    }
	    
	    void PreStartWorking(){
	    	boolean withGuide=Preferences.getBoolean("GasDetection.withGuide", true);
	    	// The dialog gets the latest defaults and the station list from the last Query
	    	// response.
	    	CGasDetectionParamsDialog.CreateNew(LastGasStation,LastOilType,GasStationList,withGuide);
	    }
	    
		void FlipMenuDisp(int position) {

			// Tab 2 is the start button, so selecting it leaves the current highlight alone.
			if(position==2) return ;
			for (int i = 0; i < mImageViews.length; i++) {
					if(2!=i){
					if (i == position) {
						mImageViews[i].setImageResource(SelectedIcons[i]);
						mTextViews[i].setTextColor(Color.parseColor("#FE6A20"));
					} else {
						mImageViews[i].setImageResource(NormalIcons[i]);
						mTextViews[i].setTextColor(Color.parseColor("#818080"));
					}
				}
				// The start button's label is kept white whatever tab is selected.
				mTextViews[2].setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
		
		/**
		 * Runs on the main looper, so handleUIMessage may update views directly. Only what codes 0
		 * and 23 are handled, and other codes are dropped.
		 */
		public  Handler UIHandler = new Handler(Looper.getMainLooper()) {
		        @Override
		        public void handleMessage(Message msg) {
		            switch (msg.what){
		               case 0:
		               case 23:
		            	   handleUIMessage(msg);
		                   break;
		                  
		            }
		        }
		    };
	    
	  /**
	   * A successful score request refreshes the summary through Query, which is still subject to
	   * the 10-second throttle. Failures are ignored.
	   */
	  AsyncHttpResponseHandler HttpResponseHandlerCalcScore=new AsyncHttpResponseHandler() {
		        @Override
		        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		            // called when response HTTP status is "200 OK"
		        	 
		        	Query();
		        }

		        @Override
		        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		          
		        }
		    };
		    
		    /**
		     * Called after a finished run's data is uploaded; it asks the server to score that
		     * date.
		     */
		    public void CalcScore(long DateNum){
				
				RequestParams params = new RequestParams();
				params.setUseJsonStreamer(true);
				params.put("uid", CFuncCommon.Uid);
			    params.put("CMD", "CalcScore");
			    params.put("phone", "And");
			    params.put("DateNum",DateNum);
			    params.put("Version", 206);
			    HttpClient = new AsyncHttpClient();
		        HttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		        HttpClient.post("http://api.example/tsvr/GasDetection", params, HttpResponseHandlerCalcScore);
			}
		    
	/**
	 * Puts the two positions in order, higher index first. Example: (1,3) becomes Pos1=3 and
	 * Pos2=1, so the date and station lists are sent as [row 3, row 1]. The local GasStationList
	 * hides the field of the same name.
	 */
	void QueryScoreReport(int _Pos1,int _Pos2) {
				
				int Pos1 = _Pos1;
				int Pos2 = _Pos2;

				if (Pos1 < Pos2) {
				    int Tmp = Pos2;
					Pos2 = Pos1;
					Pos1 = Tmp;
				}

				JSONArray ReportDateList = new JSONArray();
				ReportDateList.add(Util.getString(GasDetectionSummerList.getJSONObject(Pos1), "Date"));
				ReportDateList.add(Util.getString(GasDetectionSummerList.getJSONObject(Pos2), "Date"));
				
				JSONArray GasStationList = new JSONArray();
				GasStationList.add(Util.getString(GasDetectionSummerList.getJSONObject(Pos1),"GasStation"));
				GasStationList.add(Util.getString(GasDetectionSummerList.getJSONObject(Pos2),"GasStation"));
				
				
				RequestParams params = new RequestParams();
				params.setUseJsonStreamer(true);
				params.put("phone", "And");
				params.put("Version",206);
				params.put("uid",CFuncCommon.Uid);
				params.put("CMD","QueryScoreReport");
				params.put("ReportDateList",ReportDateList);
				params.put("GasStationList",GasStationList);

				HttpClient = new AsyncHttpClient();
				HttpClient.addHeader("Content-type","application/x-www-form-urlencoded; charset=UTF-8");
				HttpClient.post("http://api.example/tsvr/GasDetection", params,HttpResponseHandlerScoreDetailReport);
	}
		
		AsyncHttpResponseHandler HttpResponseHandlerScoreDetailReport = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				// A non-zero errorCode shows the server message but still switches to the report
				// tab and draws whatever the response holds.
				if (responseBody == null)
					return;
				String strResponse = new String(responseBody);
				JSONObject Json = JSONObject.parseObject(strResponse);
				if (Json == null)
					return;

				int errorCode = Util.CheckNull(Json.getIntValue("errorCode"));
				
				if (errorCode != 0) {
					CAutoApp.ShortTips(Util.getString(Json, "errorMessage"));
				}
				
				snapToScreen(1);
				
				DispScoreDetailReport(Json);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
				Log.v("IxneRel", String.format("responseBody[%s]",	responseBody == null ? "" : new String(responseBody)));
				CAutoApp.ShortTips("网络故障");
				return;
			}
		};
		
				/**
				 * Fills 12 left/right rows. Rows whose score key is empty, the first two, take the
				 * station and fuel type from the matching summary row, found by date. The other
				 * rows read the two score entries. It draws only when exactly two entries are
				 * present; GasScoreMsg is set before that check.
				 */
				void DispScoreDetailReport(JSONObject report) {

			((TextView) gas_detection_report.findViewById(R.id.GasScoreMsg)).setText(Util.getString(report, "GasScoreMsg"));

			int[] LDispID = { R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.l5,
					R.id.l6, R.id.l7, R.id.l8, R.id.l9, R.id.l10, R.id.l11,
					R.id.l12, };
			int[] RDispID = { R.id.r1, R.id.r2, R.id.r3, R.id.r4, R.id.r5,
					R.id.r6, R.id.r7, R.id.r8, R.id.r9, R.id.r10, R.id.r11,
					R.id.r12, };
			String[] Key = { "", "", "Date", "MaxCylinderMissNum",
					"ScoreCylinderMiss", "RPMPSD", "ScoreRPMPSD",
					"RPMJitterEvent", "ScoreRPMJitterEvent", "RPMJitter",
					"ScoreRPMJitter", "GasScore" };
			String[] SummeryKey = { "GasStation", "OilType", "", "", "",
					"", "", "", "", "", "", "" };

			JSONArray GasScoreDetaiList = Util.getJSONArray(report,
					"GasScoreDetaiList");
			if (GasScoreDetaiList.size() != 2)
				return;

			JSONObject LeftLine = GasScoreDetaiList.getJSONObject(0);
			JSONObject RightLine = GasScoreDetaiList.getJSONObject(1);

			JSONObject LeftSummer = FindGasDetectionSummerList(Util.getString(LeftLine, "Date"));
			JSONObject RightSummer = FindGasDetectionSummerList(Util.getString(RightLine, "Date"));

			for (int i = 0; i < LDispID.length; i++) {
				TextView L = (TextView) gas_detection_report.findViewById(LDispID[i]);
				TextView R = (TextView) gas_detection_report.findViewById(RDispID[i]);

				String key = Key[i];
				if (key.isEmpty()) {
					// rows without a score key come from the summary list
					key = SummeryKey[i];

					L.setText(Util.getString(LeftSummer, key));
					R.setText(Util.getString(RightSummer, key));
				} else {
					L.setText(Util.getString(LeftLine, key));
					R.setText(Util.getString(RightLine, key));
	
				}

			}

			TextView txtCarType = (TextView) gas_detection_report.findViewById(R.id.CarType);
			TextView txtCarAge = (TextView) gas_detection_report.findViewById(R.id.CarAge);
			TextView txtCarModel = (TextView) gas_detection_report.findViewById(R.id.CarModel);

			// Car details come from the right entry when it has a CarType; otherwise they come
			// from the left entry. If neither has one, the previous text stays.
			if (!Util.CheckNull(LeftLine.getString("CarType")).isEmpty()) {

				txtCarType.setText(Util.CheckNull(LeftLine.getString("CarType")));
				txtCarAge.setText(Util.CheckNull(LeftLine.getString("CarAge")));
				txtCarModel.setText(Util.CheckNull(LeftLine.getString("CarModel")));
			}
			

			if (!Util.CheckNull(RightLine.getString("CarType")).isEmpty()) {

				txtCarType.setText(Util.CheckNull(RightLine.getString("CarType")));
				txtCarAge.setText(Util.CheckNull(RightLine.getString("CarAge")));
				txtCarModel.setText(Util.CheckNull(RightLine.getString("CarModel")));
			}
			

		}
		
		/**
		 * Linear search by exact Date string. A miss returns a new empty object rather than null.
		 */
		JSONObject FindGasDetectionSummerList(String szDate ){
			
			for(int i=0;i<GasDetectionSummerList.size();i++){
				JSONObject line=GasDetectionSummerList.getJSONObject(i);
				if (szDate.contentEquals(Util.getString(line, "Date"))){
					return line;
				}
			}
			return new JSONObject();
		}
		   
		/**
		 * Clears every row's IsChecked flag and redraws the list, so the next comparison starts
		 * from no selection.
		 */
		void RefreshChecked() {
			if (GasDetectionSummerList == null)
				return;
			for (int i = 0; i < GasDetectionSummerList.size(); i++) {
				JSONObject line = GasDetectionSummerList.getJSONObject(i);
				line.put("IsChecked", false);

			}
			SummerListBase.notifyDataSetChanged(GasDetectionSummerList);

		}
	@Override
	public void onPause() {
	}
	@Override
	public void onResume() {
	}

	@Override
	public int GetLayoutId() {
		
		return R.layout.gas_detection;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

}
