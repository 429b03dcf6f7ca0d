/*
 * Drives an engine-sound screen: Init binds views inside a parent layout, a recycler player shows
 * the entries that Query fetches into ESoundList, and the play button asks for location and audio
 * permissions before StartWork hands the current entry to ESoundFuncMgn. Messages from the
 * background service arrive on RepoHdlFromService and PushAccelYUIHandler and update the playback
 * progress, the G-force gauge and a header status strip. The current entry is
 * RecyclerPlayer.mMediaIndex, wrapped into the list's range by GetMusic, and the working state is
 * read from CAutoMgrServiceCmd. Init must run before most other methods because they use the views
 * and manager it assigns. onDestroy stops the service, timers and volume listener, and clears the
 * singleton.
 */
package com.IxneRel.ESound;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NorteTix.CAutoMgrServiceCmd;
import com.NorteTix.UQService.AudioDeviceMontitor;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.Common.MainPopupMenu;
import com.IxneRel.Common.PermissionReqDialog;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.IxneRel.ESound.Guide.ESoundStartWorkGuideDialog1;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.MediaPlayer.CRecyclerPlayer;
import com.IxneRel.R;
import com.IxneRel.StartupPop.CStartupPopup;
import com.IxneRel.VDCommon.CVehicleDynamicEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.iosAlertDialog;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton: the constructor stores itself both in instance and in the weak reference
 * that, so a direct new also replaces the shared object.
 */
public class CESoundFunc  {
	View menu_play;
	public CESoundFunc()
    {
         // Delayed runnables test that.get() and skip their work once this object has been
         // collected.
         that = new WeakReference<>(this);
		instance = this;
    }
    /**
     * Arrival time in milliseconds of the last motion-result message (code 16);
     * StartDispHeadStatus sets it 25 s in the future to give a grace period.
     */
    private long RecvCalcResultMotion;
    /**
     * Stays false until Init has created ESoundFuncMgn; after that it delegates to the service's
     * working flag.
     */
    public boolean IsWorking(){return ESoundFuncMgn==null?false: CAutoMgrServiceCmd.Instance().IsStartWorking();}

	/**
	 * Lazily creates the object; after onDestroy clears instance, the next call builds a fresh
	 * object whose IsInit is false, so Init must run again.
	 */
	public static  CESoundFunc Instance(){
		if(null ==instance )
			instance = new CESoundFunc();
		return instance;
	}
	WeakReference<View> MainView  ;
	boolean IsInit =false;
	boolean IsQuerying = false; 
	JSONArray ESoundList = new JSONArray();
	JSONObject CurrMusic = new JSONObject();
	public static WeakReference<CESoundFunc> that ;
    static  CESoundFunc instance;

	CESoundDownload ESoundSimConfigDownLoad = new CESoundDownload();
	CESoundDownload ESoundConfigDownLoad = new CESoundDownload();
	CESoundDownload ESoundWavDownload = new CESoundDownload();
	public CESoundFuncMgn ESoundFuncMgn = null;
	private boolean GrantToUseT = false;
	HudDashboardView GForceGauge;
	VolumeMaxPromptListener VolumeListener;
	MainPopupMenu menuWindow;
	Button menu_music;
	Button menu_esound;
	Button menu_uqgame;
	Handler  HdlChangeESound = new Handler();
	/**
	 * Schedules a restart with the newly selected entry while the service works. GetVideoUrl
	 * clears HdlChangeESound before each call, so fast scrolling keeps only the latest pending
	 * switch.
	 */
	void CheckSwithMusic(JSONObject music)
	{
		// Compared as a string with LastPlayIdx, which StartWork writes, so returning to the
		// playing entry cancels nothing and schedules nothing.
		String rIdxStr =  String.valueOf(GetCurrMusicIdx());
		//同一个，没有变 不动作
		if(  LastPlayIdx.contentEquals(rIdxStr))
			return;
		if(! IsWorking() ) //只有在演出时才刷新
			return;
		// The 2 s delay lets the list settle; the runnable re-checks the working state because the
		// user may stop during the wait.
		HdlChangeESound.postDelayed(new  Runnable() {
			@Override
			public void run() {
				if(	IsWorking()==false)
					return ;
				if(that.get()  == null)//防止悬空
					return ;
				StartWork(true);
			}
		}, 2000);

	}
	/**
	 * String form of the index last handed to the service by StartWork; empty before the first
	 * start.
	 */
	String LastPlayIdx = "";
	/**
	 * ESID of the entry that HdlData scrolls to once the list loads; findMusicByESId compares it
	 * with each entry's "ESID" value.
	 */
	public String SeekESId = "";
	/**
	 * Playback position and length in milliseconds from the last progress message; the seek bar
	 * converts its percent through CurrDuration.
	 */
	int CurrPlayProgress =0,CurrDuration=0;
    public long LastQueryTime;
    boolean IsDestroyed = false;
	View Drv_info;
	View ESound_Name;
	/**
	 * Undoes DispDrv_info's temporary swap: while working the driving info shows over the list,
	 * otherwise the list shows.
	 */
	Runnable cb_Drv_info = new Runnable() {
		@Override
		public void run() {
			Drv_info.removeCallbacks(null);
			if(IsWorking()){
				Drv_info.setVisibility(View.VISIBLE);
				ESound_Name.setVisibility(View.INVISIBLE);

			}else{
				Drv_info.setVisibility(View.INVISIBLE);
				ESound_Name.setVisibility(View.VISIBLE);
			}

		}
	};
	/**
	 * Each touch while working shows the entry list for 4 s, then cb_Drv_info brings back the
	 * driving info; removing the pending callback first restarts the 4 s window on every touch.
	 */
	void DispDrv_info()
	{
		if(IsWorking()==false)
		{
			Drv_info.removeCallbacks(null);
			return  ;
		}
		Drv_info.removeCallbacks(cb_Drv_info);
		Drv_info.setVisibility(View.INVISIBLE);
		ESound_Name.setVisibility(View.VISIBLE);
		Drv_info.postDelayed(cb_Drv_info,1000*4);//4秒后恢复显示
	}
	/**
	 * Dispatches service messages by code; StartWork clears anything still queued here, so
	 * messages from an earlier session are dropped.
	 */
	Handler RepoHdlFromService = new  Handler()
    {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				{
					 Hdl_Msg_StatusMsg(msg);
					break;
				}
				// Completion advances the list to the next entry.
				case 4://完全结束
				 {
              		Hdl_Msg_PlayingCompletion(msg);
					break;
                 }
				// Progress message: arg1 is the position and arg2 the length, both in
				// milliseconds.
				case 5:
				{
					 Hdl_Msg_PlayingProgress(msg);
					 break;
				}
				case 1://置在手中
				{
					 Hdl_Msg_Inhand(msg);
					break;
				}
				case 24://返回gps数据
				{
					// The speed is read from the service's GPS summary, not from the message.
					NotifyGPS(CAutoMgrServiceCmd.Instance().GPSDataSummery.CurrGPSSpeed);
					break;
				}
				case 18:
				{
					// Codes 18 and 17 show and dismiss the manager's wait dialog; ESoundFuncMgn
					// exists here because Init passes this handler to it when creating it.
					ESoundFuncMgn.showMediaReadingWaitDialog.ShowstartWaiting();
					break;
				}
				case 17:
				{
					ESoundFuncMgn.showMediaReadingWaitDialog.DismissWaiting();
					break;
				}
				case 19:
				{
					// Code 19 is passed on unchanged to the vehicle-dynamics handler.
					CVehicleDynamicEvent.Instance().PassbyMsg(msg);
					break;
				}
                case 16: {
                    // Code 16 only refreshes the timestamp that RecvCalcResultMotionTimer checks.
                    Hdl_Msg_RecvCalcResultMotion();
                    break;
                }
				default:
					break;
			}
		}
	};

	/**
	 * Runs the callback at once on the calling thread; no further request is made.
	 */
	void  ReqBackgroundLocation(Runnable RunSucc)
	{
		RunSucc.run();
	}

	/**
	 * Needs Init first, because it uses btn_retry and its callbacks read MainView. Posts a
	 * JSON-streamed request carrying device and app fields with a 6 s timeout; success goes to
	 * HdlData and failure shows the retry button.
	 */
	public  void Query()
    {
		btn_retry.setVisibility(View.INVISIBLE);
		// Stays 0 when no storage manager instance exists.
		int storageCnt =0 ;
		if(CStorageManager.Instance()!=null)
			storageCnt = CStorageManager.Instance().GetStorageCount();

			RequestParams ps = new RequestParams();
			ps.setUseJsonStreamer(true);
			ps.put("uid", CAutoApp.GenUinStr());
			ps.put("phone", "And");
			ps.put("StorageCount", storageCnt);
			ps.put("Version", 232);
			ps.put("NoWechat", (CFuncBase.Instance().wxapi.isWXAppInstalled()==false));
            ps.put("MANUFACTURER", Build.MANUFACTURER);//厂商品牌
            ps.put("BRAND", Build.BRAND);
			ps.put("ESoundVer", 6);
			ps.put("IsWifi",  CAutoApp.isWifiConnected());
			ps.put("CMD", "QueryESoundList");//请求
			AsyncHttpClient client = new AsyncHttpClient();
			//配置接口地址
			client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
			client.setTimeout(6 * 1000);
			client.post("https://p.esound.example/tsvr/NewESound", ps, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Both callbacks clear IsQuerying before checking whether the view is gone.
					IsQuerying = false ;
					if( MainView.get()  == null )//防止悬空
						return ;
					HdlData(responseBody);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					IsQuerying = false ;
					if( MainView.get()  == null )//防止悬空
						return ;
					btn_retry.setVisibility(View.VISIBLE);
				}
			});
    }
	
	/**
	 * A null body, unparseable text or a non-object result returns with the previous list
	 * untouched; a reply without "ESoundList" leaves an empty list.
	 */
	void HdlData(byte[] responseBody)
	{
		if( null  == responseBody  )
		{
			return ;
		}

		// Decodes the bytes with the platform default charset.
		String jsonStr =new String(responseBody);
		JSONObject jsonRtn;
		try {
			jsonRtn =  JSON.parseObject(jsonStr);
		}catch (Exception e)
		{
			return ;
		}
		if( null  == jsonRtn  )
		{
			return ;
		}

		ESoundList = jsonRtn.getJSONArray("ESoundList");
			if(ESoundList == null)
				ESoundList = new JSONArray();
		// Scrolls to SeekESId's entry (else the first) only when the list is non-empty. The config and wav downloads
		// start either way.
		if(ESoundList.size()>0 )
			ScrollTo(Math.max(0,findMusicByESId(SeekESId)),null);
		// Each of the three download objects handles one named resource.
		ESoundConfigDownLoad.DownloadWavFile("ESoundConfig");
		ESoundSimConfigDownLoad.DownloadWavFile("ESoundSimConfig");

	    ESoundWavDownload.DownloadWavFile("ESoundWav");

	}

	View tv_dontlike;

	ImageView img_award ;
	TextView tv_award, tv_award_msg;
	View layout_award;
	View simple_moreinfo;
	View layout_moreinfo;
	ImageView moreinfo_img;
	TextView moreinfo_tips;
	TextView tv_AIMusic;

	View btn_retry;
	ImageView baseinfo_img;
	TextView baseinfo_tips;

	/**
	 * Guarded by IsInit, so repeat calls do nothing until onDestroy resets the flag.
	 */
	public void Init(View parent)
	{
		if(IsInit)
		     return;
		IsInit = true;
		MainView  =  new  WeakReference<>(parent);


		// ESound_Name below is this same recycler view, which DispPlayButton and DispDrv_info swap
		// with Drv_info.
		RecyclerPlayer.Init((RecyclerView) parent.findViewById(R.id.recyclerView0));
		Drv_info = parent.findViewById(R.id.drv_info);
		ESound_Name = parent.findViewById(R.id.recyclerView0);

		layout_award =parent.findViewById(R.id.layout_award);
		img_award = (ImageView)parent.findViewById(R.id.img_award);
		tv_award = (TextView)parent.findViewById(R.id.tv_award);
		tv_award_msg = (TextView)parent.findViewById(R.id.tv_award_msg);
		btn_retry = parent.findViewById(R.id.btn_retry);
		baseinfo_img =(ImageView) parent.findViewById(R.id.baseinfo_img);
		 baseinfo_tips = (TextView)parent.findViewById(R.id.baseinfo_tips);
        parent.findViewById(R.id.baseinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoBaseInfo();
            }
        });
        layout_moreinfo = parent.findViewById(R.id.moreinfo);
		simple_moreinfo = parent.findViewById(R.id.simple_moreinfo);
		moreinfo_img = (ImageView)parent.findViewById(R.id.moreinfo_img);
		moreinfo_tips = (TextView)parent.findViewById(R.id.moreinfo_tips);



		tv_AIMusic= (TextView) parent.findViewById(R.id.tv_AIMusic);
		tv_AIMusic.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		layout_moreinfo.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoMoreInfo();
			}
		});

		btn_retry.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Query();
			}
		});

		// IsWorking and the service message handlers depend on this manager, which receives
		// RepoHdlFromService as its reply channel.
		ESoundFuncMgn = new CESoundFuncMgn(MainView.get().getContext(),RepoHdlFromService);
		tv_current_time= (TextView) parent.findViewById(R.id.tv_current_time);
		tv_total_time= (TextView) parent.findViewById(R.id.tv_total_time);
		sb_progress= (SeekBar) parent.findViewById(R.id.sb_progress);
		seek_view = parent.findViewById(R.id.seek_view);
		AIMusic_view = parent.findViewById(R.id.AIMusic_view);
		// The seek row stays hidden until the first progress message shows it.
		seek_view.setVisibility(View.INVISIBLE);
		AIMusic_view.setVisibility(View.INVISIBLE);

		menu_play =   parent.findViewById(R.id.menu_startwork);
		View.OnClickListener tmpPlayOnClickListener =  new  View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
			    PlayOnClickListenerFunc();
			}
		};
		menu_play.setOnClickListener(tmpPlayOnClickListener);
		parent.findViewById(R.id.menu_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onExitKeyDown();
			}
		});

		GForceGauge = parent.findViewById(R.id.v_GForce);
		// Each tap steps through six stored output styles and wraps around, e.g. 5 becomes 6 and
		// then 0; the new style is saved and sent to the service at once.
		parent.findViewById(R.id.PostEQType).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] EQTypeNames= new String[]{"原声","车载", "超重", "柔声", "金属","剧院"};
				int currType  = Preferences.getInt("PostEQType",0);
				currType++;
				currType%=6;
				Preferences.saveInt("PostEQType",currType);
				((TextView)v.findViewById(R.id.PostEQTypeStr)).setText(EQTypeNames[currType]);
				EngineSoundUpdateOutputStyle();
			}
		});
		menu_music =  (Button)parent.findViewById(R.id.menu_music);
		menu_music.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		menu_esound = (Button)parent.findViewById(R.id.menu_esound);
		menu_esound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		menu_uqgame = (Button)parent.findViewById(R.id.uqgame_menu);
		menu_uqgame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
			}
		});

		// When idle, the permission flow starts work first (StartWork(false) in ReqPermissions)
		// and then opens the simulation dialog; when working, the dialog opens directly. Its close
		// callback refreshes the play button.
		View GasIcon = parent.findViewById(R.id.GasPedal);
		GasIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( IsWorking() ==false )
					ReqPermissions(new Runnable() {//没有工作，申请权限
						@Override
						public void run() {
							CDrvSimulationDialog.CreateNew(new Runnable() {
								@Override
								public void run() {
									DispPlayButton();
								}
							});
						}
					});
				else
                	CDrvSimulationDialog.CreateNew(new Runnable() {
						@Override
						public void run() {
							DispPlayButton();
						}
					});
			}
		});

		tv_dontlike=   parent.findViewById(R.id.dontlike);

        parent.findViewById(R.id.esound_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
		tv_menu=parent.findViewById(R.id.tv_menu);
		// Returning true consumes every touch, so it never reaches the views below.
		tv_menu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Converts percent to milliseconds: CurrDuration 200000 with progress 25 gives
				// 200000*25/100 = 50000.
				int playPosition =     CurrDuration*seekBar.getProgress()/100;
				ESoundFuncMgn.ServiceSendSeekCmd(playPosition);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		InitHeadStatus(parent);

		//监控音量最大
		VolumeListener	=new VolumeMaxPromptListener(MainView.get().getContext(),parent);
		// A result of 0 clears the header strip; any other value shows the volume prompt.
		VolumeListener.start(new ICallBackResult(){
			@Override
			public void onCallback(int IsSetToMax) {
				if(IsSetToMax==0)
					DispHeadStatus(DispHeadStatus_None);
				else
				    DispHeadStatus(DispHeadStatus_VolumeAdd);
			}});
		// Returning false lets the touch go on to normal handling after the info swap.
		parent.findViewById(R.id.ESoundMainM).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				DispDrv_info();
				return false ;
			}
		});
	}

	/**
	 * Looks up the current entry and clears queued service messages. An entry whose Enable is not
	 * set gets a tip when switching, or the pay popup for its ESId on a fresh start; otherwise
	 * work starts.
	 */
	void StartWork(boolean isChanged)
	{
		JSONObject music = GetMusic(GetCurrMusicIdx());
		// Drops messages such as progress that are still queued from the previous run.
		RepoHdlFromService.removeCallbacksAndMessages(null);
		LastPlayIdx= String.valueOf(GetCurrMusicIdx());
		seek_view.setVisibility(View.INVISIBLE);
		if( Util.CheckNull(music.getBoolean("Enable")) ==false )
		{
			if(isChanged) CAutoApp.Tips(String.format("%s没有开通，已经忽略",Util.GetStringFromJSON(music,"ESName")));
			else
			{
				String esId  = Util.GetStringFromJSON(music,"ESId");
				CStartupPopup.Instance().DispOptionStartUP("ESoundPay","",esId);
			}
			return ;
		}
		StartWorkAtDownload(music,isChanged);
	}

	public void onPause()
	{
		DoPause();
	}

    void DoPause()
	{
        RecyclerPlayer.onPause();
    }

	public void onResume()
	{

	}
	/**
	 * Stops the service and push timer only if Init created the manager; clearing instance makes
	 * Instance() build a new object next time.
	 */
	public void onDestroy()
	{
		RecyclerPlayer.onDestroy();
		if ( null !=ESoundFuncMgn)
		{
			CAutoMgrServiceCmd.Instance().StopESoundService();
			StopEngineSoundPushAccelY();
		}
		if(null != RecvCalcResultMotionHdl)
			RecvCalcResultMotionHdl.removeCallbacksAndMessages(null);
		if(null != VolumeListener)
			VolumeListener.stop();
		IsDestroyed = true;
		IsInit = false;
        instance = null;
	}
    long LastStopTime;
    View tv_menu,AIMusic_view;
    SeekBar sb_progress;
    TextView tv_current_time;
    TextView tv_total_time;
	View seek_view ;
    /**
     * Mirrors IsWorking: while working it pauses the list preview, hides the more-info panel and
     * leaves vibrate mode; when stopped it shows the list again and restores the saved ringer
     * mode.
     */
    void DispPlayButton()
    {
        ImageView img_play = (ImageView) menu_play.findViewById(R.id.img_play);
        TextView txt_play = (TextView) menu_play.findViewById(R.id.txt_play);
        if(IsWorking())
        {//在播放
            img_play.setImageResource(R.drawable.pause2);
            txt_play.setText("停止");
			Drv_info.setVisibility(View.VISIBLE);
			ESound_Name.setVisibility(View.INVISIBLE);
			layout_moreinfo.clearAnimation();
			layout_moreinfo.setVisibility(View.INVISIBLE);
			DoPause();
			DisableVIBRATERingerMode(menu_play.getContext());
        }else
        {
            img_play.setImageResource(R.drawable.play2);
			seek_view.setVisibility(View.INVISIBLE);
            txt_play.setText("实车声浪");
			Drv_info.setVisibility(View.INVISIBLE);
			ESound_Name.setVisibility(View.VISIBLE);
			layout_moreinfo.setVisibility(View.VISIBLE);
			RecoverRingerMode(menu_play.getContext());
        }
    }
    void DoBaseInfo()
	{
		DoBaseMoreInfo("BaseInfo");
	}
	/**
	 * Reads CurrMusic[FieldName].Func and hands it to CSystemFunc; a missing field returns
	 * silently.
	 */
	void DoBaseMoreInfo(String FieldName)
	{
		if(CurrMusic==null)
			return ;
		JSONObject moreinfo = Util.getJSONObjectNull(CurrMusic,FieldName);
		if(moreinfo ==null)
			return ;
		JSONObject rtnObj = Util.getJSONObjectNull(moreinfo,"Func");
	    CSystemFunc.NewSystemFunc(rtnObj);
	}
	/**
	 * Uses the Func object that DispMoreInfo or DispMusicInfo stored as the tag; a null or other
	 * tag is ignored.
	 */
	void DoMoreInfo()
    {
		Object tag = layout_moreinfo.getTag();
		if(false ==( tag instanceof JSONObject))
			return ;
		CSystemFunc.NewSystemFunc((JSONObject) tag);
    }
    /**
     * Slides the view in from -300 px to 0 while fading it from 0 to 1 alpha over 1.5 s, then also
     * runs the shared flash animation.
     */
    public  void DispMoreInfoAnimator(View view)
    {
		try {
			ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(view, "translationX", -300, 0);
			ObjectAnimator translateAlpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
			translateAnimation.setRepeatCount(0);
			translateAnimation.setRepeatMode(ObjectAnimator.RESTART);
			translateAnimation.setRepeatCount(0);
			translateAnimation.setRepeatMode(ObjectAnimator.RESTART);
			List<Animator> AnimatorList = new ArrayList<Animator>();
			AnimatorList.add(translateAnimation);
			AnimatorList.add(translateAlpha);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(AnimatorList);
			set.setDuration(1500);
			set.start();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		CFuncCommon.DoFlashAlphaAnimation(view,View.VISIBLE);
    }
	/**
	 * An empty object leaves the panel as it is; otherwise its Func becomes the click target and
	 * its Tips and Img fill the simple layout.
	 */
	void DispMoreInfo(JSONObject info)
	{
		if(info.isEmpty())
			return ;

		layout_moreinfo.setVisibility(View.VISIBLE);
		JSONObject FuncObj = Util.getJSONObject(info,"Func");
		layout_moreinfo.setTag(FuncObj);

		simple_moreinfo.setVisibility(View.VISIBLE);
		 layout_award.setVisibility(View.GONE);
		 moreinfo_tips.setText(Util.CheckNull(info.getString("Tips")));

		String ImageUrl =Util.CheckNull(info.getString("Img"));
		CFuncCommon.DispURLImg(moreinfo_img,ImageUrl);
		DispMoreInfoAnimator(layout_moreinfo);
	}
	/**
	 * Runs from GetVideoUrl whenever the list selects an entry. It resets the info panels and
	 * fills them from the entry, using "esound" as the image when TipsImg is empty, and shows
	 * MoreInfo if present.
	 */
	void DispMusicInfo()
	{
		JSONObject music = GetMusic(GetCurrMusicIdx());
		layout_moreinfo.setVisibility(View.INVISIBLE);
		simple_moreinfo.setVisibility(View.INVISIBLE);
		layout_award.setVisibility(View.GONE);

		JSONObject FuncObj = Util.getJSONObject(music,"Func");
		layout_moreinfo.setTag(FuncObj);
		moreinfo_tips.setText(Util.CheckNull(music.getString("Tips")));
		Util.CheckNull(music.getString("Img"));

		String esName = Util.getString(music,"ESName");
		String TipsImg = Util.getString(music,"TipsImg");

		baseinfo_tips.setText(esName);
		if(TipsImg.isEmpty())
			TipsImg = "esound";
		baseinfo_img.setVisibility(View.VISIBLE);
		CFuncCommon.DispURLImg(baseinfo_img,TipsImg);

		JSONObject moreinfo = Util.getJSONObjectNull(music,"MoreInfo");
		if(moreinfo !=null)
			DispMoreInfo(moreinfo);
		DispMoreInfoAnimator(layout_moreinfo);
	}

    /**
     * Resets the gauge's peak rpm. A switch only swaps the entry in the running service; a fresh
     * start first registers the gauge handler and 1 s push timer, then starts the service and
     * sends the stored output style.
     */
    void StartWorkAtDownload(JSONObject musicObj,boolean isChanged)
    {
		GForceGauge.resetMaxRpm();

		if(isChanged)
        {
        	ESoundFuncMgn.SwitchMusic(musicObj,GetCurrMusicIdx());
			DispPlayButton();
        }else
        {
			StartEngineSoundPushAccelY();
			ESoundFuncMgn.Start(musicObj,GetCurrMusicIdx());
        	DispPlayButton();
			EngineSoundUpdateOutputStyle();
        }
    }
    void ShowGuide()
    {
		// The first argument is the key the guide dialog is created under; the second is the text
		// it shows.
		ESoundStartWorkGuideDialog1.CreateNew( "ESoundHelpNum2",
				"1.请在开车时使用本功能\n2.如图朝前放稳手机，使用声浪时不要拿起、移动手机\n3.没有空档高转声浪，只有加减速才会生成动态声浪;\n4.请连接汽车音响获得更好音效\n5.不支持运行时切换声浪，请不要频繁更换\n6.务必尊守交规、专心开车!!!\n\n");
    }
    private Handler  RecvCalcResultMotionHdl ;
    void Hdl_Msg_RecvCalcResultMotion()
    {
        RecvCalcResultMotion = System.currentTimeMillis();
    }
    AudioDeviceMontitor audioDeviceMontitor;
	View volume_status ;
    /**
     * Binds the header views and the shared click handler, which refreshes the audio device list,
     * opens Bluetooth when the monitor reports it off, redraws the status and asks the service to
     * play a wav. It also creates the handler the timer needs, so this must run before
     * RecvCalcResultMotionTimer.
     */
    void InitHeadStatus(View top_layout)
    {
		gps_status=top_layout.findViewById(R.id.gps_status);
		audio_status=top_layout.findViewById(R.id.audio_status);
		sensor_status=top_layout.findViewById(R.id.sensor_status);
		bt_status=top_layout.findViewById(R.id.BTStatus);

		volume_status = top_layout.findViewById(R.id.volume_status);
		head_tips = (TextView) top_layout.findViewById(R.id.head_tips);
		volume_tips = (TextView) top_layout.findViewById(R.id.volume_tips);
		head_status = top_layout.findViewById(R.id.head_status);
		View.OnClickListener onClick = new  View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                audioDeviceMontitor.RefreshDevice(new Runnable() {
                    @Override
                    public void run() {
                        if(audioDeviceMontitor.IsBTEnable()==false )
                        {
                            CFuncCommon.StartBlueTooth(v.getContext());
                        }
                        DispBTStatus();
                    }
                });
				CAutoMgrServiceCmd.Instance().ServiceSendPlayWav("启动");
            }
        };
        head_status.setOnClickListener(onClick);
		head_tips.setOnClickListener(onClick);

        audioDeviceMontitor = new AudioDeviceMontitor(top_layout.getContext(), new Runnable() {
            @Override
            public void run() {
                 DispBTStatus();
            }
        });
        RecvCalcResultMotionHdl = new  Handler();
    }
    /**
     * Clears the strip when the monitor reports Bluetooth audio as enabled, otherwise shows the
     * audio prompt.
     */
    void DispBTStatus()
    {
        if(audioDeviceMontitor.IsBTEnable() )
        {
            DispHeadStatus(DispHeadStatus_None);
        }else
        {//通道未激活得提示
            DispHeadStatus(DispHeadStatus_AudioStatus);
        }
    }
    /**
     * Setting the timestamp 25 s ahead keeps the 5 s check quiet for about 30 s: with now = 0 it
     * reads 25000, and now' - 25000 > 5000 first holds at now' = 30001. Hiding cancels the timer
     * chain.
     */
    void StartDispHeadStatus(boolean IsVisible)
    {
        if(IsVisible)
        {
            RecvCalcResultMotion = System.currentTimeMillis()+25000;
            head_status.setVisibility(View.VISIBLE);
            CFuncCommon.DoFlashAlphaAnimation(head_status,View.VISIBLE);
            CFuncCommon.DoFlashAlphaAnimation(head_tips,View.VISIBLE);
            RecvCalcResultMotion = System.currentTimeMillis()+25000;
            RecvCalcResultMotionTimer();
        }else
        {
            Log.v("IxneRel","AudioDeviceInfo=============INVISIBLE");
            head_status.clearAnimation();
			head_tips.clearAnimation();
			volume_status.clearAnimation();
			head_tips.setVisibility(View.INVISIBLE);
			volume_tips.setVisibility(View.INVISIBLE);
            head_status.setVisibility(View.INVISIBLE);
            volume_status.setVisibility(View.INVISIBLE);
            RecvCalcResultMotionHdl.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Reposts itself every second until its handler is cleared by StartDispHeadStatus(false) or
     * onDestroy; each extra call adds another chain.
     */
    void RecvCalcResultMotionTimer()
    {
        RecvCalcResultMotionHdl.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The stale branch passes a status that DispHeadStatus ignores, so only the fresh
                // branch changes the strip, by clearing it.
                if(System.currentTimeMillis()-RecvCalcResultMotion>5*1000)
                {
                    DispHeadStatus(DispHeadStatus_NoRecvCalcResultMotion);
                }else
                {
                    DispHeadStatus(DispHeadStatus_None);
                }
                RecvCalcResultMotionTimer();
            }
        },1000);
    }
    public long LastNoGPSTime = 0;
    /**
     * A negative speed shows the GPS indicator. The voice prompt plays at most once per 60 s and
     * only when location is off, but the window restarts either way: first at t = 0, next no
     * earlier than t = 60000 ms.
     */
    void NotifyGPS(int GPSSpeed)
    {
        if(GPSSpeed<0 )
        {//没有速度
            DispHeadStatus(DispHeadStatus_GPSDisabled);
            long now = System.currentTimeMillis();
            if( now - LastNoGPSTime > 60*1000 )
            {
                if(CFuncCommon.IsGpsEnabled(head_status.getContext()) ==false)
                    CFuncCommon.SimPlayMedia("请打开手机卫星定位");
                LastNoGPSTime = now;
            }
        }else
        {// 默认无状态
            DispHeadStatus(DispHeadStatus_None);
        }
    }

    /**
     * Status codes for DispHeadStatus: None (-1) hides the whole strip and the others each show
     * one indicator group.
     */
    public static final int DispHeadStatus_None=-1;
    public static final int DispHeadStatus_GPSDisabled=0;
    public static final int DispHeadStatus_AudioStatus=1;
    public static final int DispHeadStatus_NoRecvCalcResultMotion=2;
    public static final int DispHeadStatus_VolumeAdd=3;
    View head_status ,gps_status,audio_status,sensor_status,bt_status;
    TextView head_tips,volume_tips;
    /**
     * Hides and stops animating every indicator first, so only one group is visible after each
     * call.
     */
    void DispHeadStatus(int subStatus)
    {
        // NoRecvCalcResultMotion returns at once and leaves the current indicators as they are.
        if(DispHeadStatus_NoRecvCalcResultMotion == subStatus )
            return ;
        gps_status.setVisibility(View.INVISIBLE);
		sensor_status.setVisibility(View.INVISIBLE);
		audio_status.setVisibility(View.INVISIBLE);
		volume_status.setVisibility(View.INVISIBLE);
        head_tips.setVisibility(View.INVISIBLE);
		volume_tips.setVisibility(View.INVISIBLE);
        head_status.setVisibility(View.INVISIBLE);
		volume_status.clearAnimation();
        head_tips.clearAnimation();
        head_status.clearAnimation();
        if(DispHeadStatus_None == subStatus )
            return ;
        head_status.setVisibility(View.VISIBLE);
        if( subStatus == DispHeadStatus_GPSDisabled)
        {
            head_tips.setVisibility(View.VISIBLE);
            gps_status.setVisibility(View.VISIBLE);
            if(CFuncCommon.IsGpsEnabled(head_status.getContext()) ==false)
                head_tips.setText("请打开手机位置设置");
            else
                head_tips.setText("GPS信号不好,G值归零变慢\n音量无法随速变化");
            // The listener is set again each time, opening location settings;
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that may not be an Activity.
            gps_status.setOnClickListener(
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        v.getContext().startActivity(intent);
                }
            });
        }else if(DispHeadStatus_AudioStatus == subStatus)
        {
             audio_status.setVisibility(View.VISIBLE);
             head_tips.setVisibility(View.VISIBLE);
             // Checks the system adapter first; only when it is on does the monitor's state choose
             // between the connected and not-connected texts and the BT icon.
             if (BluetoothAdapter.getDefaultAdapter() != null &&BluetoothAdapter.getDefaultAdapter().isEnabled() )
             {
                 if(audioDeviceMontitor.IsBTEnable())
                 {
                     head_tips.setText("蓝牙音响\n已连接");
					bt_status.setVisibility(View.VISIBLE);
                 }else
                 {
                     head_tips.setText("蓝牙音响未连接\n请检查手机和音响蓝牙连接");
					 bt_status.setVisibility(View.INVISIBLE);
                 }
             }else
             {
                 head_tips.setText("蓝牙未打开\n点击打开蓝牙");
				 bt_status.setVisibility(View.INVISIBLE);
             }
        }else if(DispHeadStatus_VolumeAdd == subStatus)
		{
			volume_status.setVisibility(View.VISIBLE);
			volume_tips.setVisibility(View.VISIBLE);
			// The volume prompt flashes with INVISIBLE as the end state.
			CFuncCommon.DoFlashAlphaAnimation(volume_status,View.INVISIBLE);
		}
    }
    /**
     * Uses "ImgUrl" for the thumbnail and falls back to the built-in music icon when it is null or
     * empty.
     */
    public void DispThumb(JSONObject info, ImageView thumb, TextView mMovie_Time )
    {
        if(mMovie_Time !=null)
            mMovie_Time.setVisibility(View.INVISIBLE);
        mMovie_Time.setVisibility(View.VISIBLE);
        com.NorteTix.UQService.Util.getString(info,"ESName");
        String imgUrl = com.NorteTix.UQService.Util.getString(info,"ImgUrl");
		if(imgUrl == null || imgUrl.isEmpty())
			thumb.setImageResource(R.drawable.ic_music);
			else
			CFuncCommon.DispURLImg(thumb,imgUrl);
    }
    /**
     * Delegates to the recycler player; the callback may be null.
     */
    void ScrollTo(int Position,ICallBackResult afterScrollCB)
	{
		RecyclerPlayer.ScrollTo(Position,afterScrollCB);
	}
	/**
	 * Field initializer, so it runs before the constructor body; media type 0.
	 */
	CRecyclerPlayer RecyclerPlayer = NewRecyclerPlayer(0);
	/**
	 * Supplies thumbnails, per-index URLs and the play rule to the recycler player. GetVideoUrl
	 * has side effects: it sets mMediaIndex, which GetCurrMusicIdx reads, refreshes the info
	 * panels and, while working, schedules an entry switch.
	 */
	CRecyclerPlayer NewRecyclerPlayer(final int MediaType)
	{
		CRecyclerPlayer RecyclerPlayer =new CRecyclerPlayer(){
			@Override
			public void DispThumb(int pos,ImageView  thumb,TextView mMovie_Time)
			{
				Log.v("IxneRel",  "CESoundFunc.DispThumb1 from CRecyclerPlayer:" + pos);
				if(thumb == null )
					return ;
				Log.v("IxneRel",  "CESoundFunc.DispThumb2 from CRecyclerPlayer:" + pos);
				JSONObject info = GetMusic(pos);
				CESoundFunc.this.DispThumb(info, thumb, mMovie_Time );
			}
			@Override
			public String GetVideoUrl(int index)
			{
		        Log.v("IxneRel",  "CESoundFunc.GetVideoUrl from CRecyclerPlayer:" + index);
				// Previews are muted while the service works.
				if(IsWorking())
					setMute(true );
				else
					setMute(false);
				JSONObject info = GetMusic(index);
				// Must be set before DispMusicInfo, which reads the current entry through
				// GetCurrMusicIdx.
				mMediaIndex = index;
				DispMusicInfo();
				DispDrv_info();
				HdlChangeESound.removeCallbacksAndMessages(null);
				if( IsWorking()==false)
					return Util.getString(info,"VideoUrl");
				CheckSwithMusic(info);
				return Util.getString(info,"VideoUrl");
			}
			@Override
			public boolean CanPlay(int posInt)
			{
			    // Previews play only while the service is idle.
			    return !IsWorking();
			}
		};
		RecyclerPlayer.MediaType = MediaType ;
		return  RecyclerPlayer;
	}
	int GetCurrMusicIdx(){
		return RecyclerPlayer.mMediaIndex;
	}
	JSONObject GetMusic(int CurrMusicIdx)
	{
		if(ESoundList== null  || ESoundList.size() == 0 )
			return new JSONObject();
		// Wraps any index, negative ones included, into range: size 5 turns -1 into (-1+5)%5 = 4
		// and 7 into (2+5)%5 = 2. An empty or null list returns a new empty object instead.
		int currPos = (CurrMusicIdx%ESoundList.size()+ESoundList.size())%ESoundList.size();
		JSONObject info  = ESoundList.getJSONObject(currPos);
		return info;
	}
	public static String  GetFuncVersion(){
		return "Detection";
	}
	/**
	 * Only updates LastInHandNotify, at most once per 10 s.
	 */
	void Hdl_Msg_Inhand(final Message rmsg)
    {
        long Now = System.currentTimeMillis();
        if(Now -LastInHandNotify  < 10000 )
            return ;
        LastInHandNotify = Now;
    }
	long LastInHandNotify ;
	void Hdl_Msg_PlayingProgress(Message msg)
	{
		seek_view.setVisibility(View.VISIBLE);
		CurrPlayProgress=msg.arg1;
		CurrDuration=msg.arg2;
		// Example: arg1 75000 and arg2 200000 give 75 and 200 s, shown as 01:15 and 03:20; the bar
		// is scaled to 100 through MathFunc.P100.
		int position = msg.arg1/1000;//播放当前位置
		int duration = msg.arg2/1000;//播放长度
		tv_current_time.setText(String.format("%02d:%02d",position/60,position%60));
		tv_total_time.setText(String.format("%02d:%02d",duration/60,duration%60));
		sb_progress.setMax(100);
		sb_progress.setProgress(MathFunc.P100(position,duration));
	}

	//下一曲 演奏完了
	void Hdl_Msg_PlayingCompletion(Message rmsg)
	{
        // Advances and wraps: with 4 entries, index 3 becomes 4 and then 0.
        int nextMusic = GetCurrMusicIdx()+1;
        if(nextMusic >=ESoundList.size())
        {
            nextMusic = nextMusic%ESoundList.size();
        }
        ScrollTo(nextMusic,null);
	}
	/**
	 * -1 means no ringer mode is saved.
	 */
	private	int RingerMode = -1;
	void DisableVIBRATERingerMode(Context ctx)
	{
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// Only a vibrate mode is saved, so a later call while working keeps it. RecoverRingerMode
		// restores this saved value once.
		int currMode =  am.getRingerMode();
		if( currMode  ==  AudioManager.RINGER_MODE_VIBRATE )
		{
			RingerMode = currMode;
			try {
				// Any exception from setRingerMode is swallowed and the tip is still shown.
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}catch (Exception e)
			{}
			CAutoApp.Tips("暂时禁用[消息通知-振动模式]");
		}
	}
	void RecoverRingerMode(Context ctx)
	{
		// Nothing is restored when no mode was saved.
		if ( RingerMode < 0 ) return ;
		// Clearing the saved value before the early returns means it is used at most once, even
		// when nothing gets restored.
		int savedMode = RingerMode;
		RingerMode = -1;
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int tmp =  am.getRingerMode();
		// No action if the phone is already in the saved mode.
		if ( tmp == savedMode  ) return  ;
		if(tmp == AudioManager.RINGER_MODE_SILENT)
			return; //当前静音时不恢复
		try {
			am.setRingerMode(savedMode);
		}catch (Exception e)
		{}
		CAutoApp.Tips("恢复原来振铃模式");
	}
	void Hdl_Msg_StatusMsg(Message rmsg)
	{
	}

	/**
	 * Sets IsQuerying and requests fine and coarse location plus audio recording through the
	 * dialog. Only a full grant goes on: if location services are off it stops at the settings
	 * prompt, else it calls StartWork(false) and then Succ. A permanent denial opens the settings
	 * dialog.
	 */
	void ReqPermissions(final Runnable Succ)
	{
		IsQuerying = true;

		PermissionReqDialog.with(MainView.get().getContext())
				.SetPermissionMsg("应用将申请【位置】权限用于车速检测\n应用将申请【录音】权限，用于记录汽车发动机及行驶系统声音，分析车况")
				.permission("android.permission.ACCESS_FINE_LOCATION")
				.permission("android.permission.ACCESS_COARSE_LOCATION")
				.permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {
					@Override
					public void onGranted(List<String> permissions, boolean all) {
						IsQuerying = false ;
						if(all == false )return;
						ReqBackgroundLocation(new Runnable(){
							@Override
							public void run() {
								if(that.get()  == null )//防止悬空
								return ;
								//如果GPS没有打开，提示打开
								if(false == CFuncCommon.CheckShowGPSSetting(CESoundFunc.this.MainView.get().getContext()))
									return  ;
								StartWork(false) ;
								if(Succ!=null)Succ.run();

							}
						});
					}
					@Override
					public void onDenied(List<String> permissions, boolean never) {
						CAutoApp.Tips(String.format("没有权限，无法开始声浪和车况检测工作′⌒`"));
						IsQuerying = false;
						if (never) {
							DoPermissionDenied(permissions,MainView.get().getContext());
						}
					}
				});
	}
	/**
	 * Uses the default explanation text.
	 */
	public static void DoPermissionDenied(List<String> permissions,Context ctx) {
		DoPermissionDenied(permissions,ctx,"很遗憾所需权限已被您永久禁止,程序无法正常工作，请手工开通，或卸载重装");
	}
	/**
	 * The dialog cannot be cancelled; its only button opens the system permission page for the
	 * denied permissions.
	 */
	public static void DoPermissionDenied(List<String> permissions,final Context ctx,String tips) {
		iosAlertDialog dialog =new iosAlertDialog(ctx);
		dialog.builder().setTitle("申请权限");
		dialog.getTextView().setGravity(Gravity.START);
		dialog.setMsg(tips)
						.setPositiveButton("好的",new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								XXPermissions.startPermissionActivity(ctx,permissions);
							}
						})
			   .setCancelable(false)
		.show();
	}
	AudioManager audioManager;
	AudioManager.OnAudioFocusChangeListener AudioFocusChangeListener;
	void InitAudioFocus()
	{
	}
	/**
	 * Creates the manager and listener on first use and requests permanent music-stream focus. On
	 * any focus change the listener abandons focus and re-requests it 100 ms later, but only
	 * within 120 s of the listener's creation.
	 */
	void InitAudioFocusImpl()
	{
		if(audioManager == null)
			audioManager= (AudioManager)CAutoApp.MyContext.getSystemService(Context.AUDIO_SERVICE);
		if(AudioFocusChangeListener == null)
		AudioFocusChangeListener= new AudioManager.OnAudioFocusChangeListener() {
			// Set once when the listener object is created, so the 120 s window never restarts.
			long StartTime = System.currentTimeMillis();
			@Override
			public void onAudioFocusChange(int focusChange)
			{
				Log.v("IxneRel","requestAudioFocusonAudioFocusChange:"+focusChange);
				audioManager.abandonAudioFocus(null);
				if(System.currentTimeMillis() - StartTime > 120*1000)//120秒，不再监听
					return ;
				new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        if( that.get() == null )//被释放了，不执行了
                            return ;
						Log.v("IxneRel","audioManager.requestAudioFocus3");
                        audioManager.requestAudioFocus(
                                AudioFocusChangeListener,
							//Use the music stream.
                                AudioManager.STREAM_MUSIC,
							//Request permanent focus.
                                AudioManager.AUDIOFOCUS_GAIN);
                    }
                },100);
			}
		};

		Log.v("IxneRel","audioManager.requestAudioFocus4");
		audioManager.requestAudioFocus(
				AudioFocusChangeListener,
			//Use the music stream.
				AudioManager.STREAM_MUSIC,
			//Request permanent focus.
				AudioManager.AUDIOFOCUS_GAIN);
	}
	/**
	 * Gets the manager lazily, since the focus request may never have run.
	 */
	void ReleaseAudioFocus()
	{
		if(audioManager == null)
			audioManager= (AudioManager)CAutoApp.MyContext.getSystemService(Context.AUDIO_SERVICE);
		audioManager.abandonAudioFocus(null);
	}
	/**
	 * Debounced to one action per second for both start and stop. Stopping halts the service,
	 * reports the entry with code 2, redraws the button, drops focus and stops the push timer;
	 * starting goes through the permission flow and then plays a tip sound at 0.5.
	 */
	void PlayOnClickListenerFunc()
	{
		long now = System.currentTimeMillis();
		if( now - LastStopTime < 1000 ) //防止连点
			return;
		LastStopTime = now;
		if(IsWorking())
		{
			CAutoMgrServiceCmd.Instance().StopESoundService();
			ESoundFuncMgn.ReportESoundWork(GetMusic(GetCurrMusicIdx()),2);
			DispPlayButton();
			ReleaseAudioFocus();
			StopEngineSoundPushAccelY();

		}else{
			InitAudioFocus();
			ReqPermissions(new Runnable() {//没有工作，申请权限
				@Override
				public void run() {
					CFuncCommon.SimPlayMedia("esoundtips",0.5f);
				}
			});
			}
	}

	/**
	 * Both branches refuse to leave while working. When CFuncCommon.ProjectName matches the
	 * checked string, it switches the main screen to index 0; otherwise it finishes the hosting
	 * activity.
	 */
	public void onExitKeyDown() {

		if(  CFuncCommon.ProjectName.contentEquals("友趣安驾") )
		{
			if(IsWorking())
			{
				CAutoApp.Tips("声浪工作中，请点结束后再返回车况检测");
				return;
			}
			DoPause();
			MainActivity.Instance().snapToMainScreen(0);
		}
		else
		{
			if(IsWorking())
			{
				CAutoApp.Tips("声浪工作中，请点结束后再返回车况检测");
				return;
			}
			DoPause();
            if(  MainView.get()  == null )//释放了
                return;
			CAutoApp.getActivityFromView( MainView.get() ).finish();
		}
	}

	/**
	 * Linear search on each entry's "ESID"; returns -1 when none matches, which HdlData raises to
	 * 0.
	 */
	int findMusicByESId(String esId) {
		for(  int i = 0;i<ESoundList.size();i++)
		{
			JSONObject music = ESoundList.getJSONObject(i);
			if( esId.contentEquals(  Util.getString(music,"ESID")))
				return i;
		}
		return -1;
	}
	/**
	 * Marks the matching entry enabled and attaches its MoreInfo, so the next StartWork on it
	 * passes the Enable check; the panel updates at once even if another entry is current.
	 */
	public void UpdatePayInfo(String esId,JSONObject moreinfo)
	{
		int MusicIdx = findMusicByESId(esId );
		if(  MusicIdx <0 )
			return ;
		JSONObject music = ESoundList.getJSONObject(MusicIdx);
		music.put("Enable",true);
		music.put("MoreInfo",moreinfo);
		DispMoreInfo(moreinfo);
	}



 	Handler PushAccelYTimer =new Handler ();
	/**
	 * Bound to the main looper so gauge updates run on the UI thread; registered with the service
	 * in StartEngineSoundPushAccelY.
	 */
	public Handler PushAccelYUIHandler  =new Handler (Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case 0x19:
				{

					// A 0x19 reply carries RPM, Gear, AccelY and GPSSpeed in a Bundle; each goes
					// to the gauge.
					Bundle bundle =(Bundle)msg.obj;
					int rpm = bundle.getInt("RPM");
					GForceGauge.setRpm(rpm);
					final int Gear = bundle.getInt("Gear");
					GForceGauge.setGear(Gear);
					float accy = bundle.getFloat("AccelY");
					GForceGauge.setLongitudinalG(accy);
					int GPSSpeed = bundle.getInt("GPSSpeed");
					GForceGauge.setSpeed(GPSSpeed);
					break;
				}
				default:
					break;
			}
		}
	};
	/**
	 * Every second it sends a 0x19 request with Mode 1 unless the simulation dialog is showing; it
	 * reposts either way until StopEngineSoundPushAccelY clears the handler.
	 */
	void TimerEngineSoundPushAccelY()
	{
		PushAccelYTimer.postDelayed(new Runnable() {
				@Override
				public void run() {
					Bundle ps =new Bundle();
					ps.putInt("Mode",1);
					if( CDrvSimulationDialog.IsShow== false)
						CAutoMgrServiceCmd.Instance().PassbyMsg2Svc( 0x19,0,0,ps);
					 TimerEngineSoundPushAccelY();
				}
			}, 1000);
	}
	/**
	 * Sends the stored style index 0 to 5 with code 0x1A.
	 */
	void EngineSoundUpdateOutputStyle( )
	{
		int currType  = Preferences.getInt("PostEQType",0);
		Bundle ps =new Bundle();
		ps.putInt("Style",currType);
			CAutoMgrServiceCmd.Instance().PassbyMsg2Svc( 0x1A,0,0,ps);
	}
	/**
	 * Pairs with StopEngineSoundPushAccelY; calling it twice starts two timer chains, though the
	 * stop call clears both.
	 */
	void StartEngineSoundPushAccelY( )
	{
		CAutoMgrServiceCmd.Instance().AddUIHandler( PushAccelYUIHandler );
		TimerEngineSoundPushAccelY();
	}
	 void StopEngineSoundPushAccelY( )
	{
		CAutoMgrServiceCmd.Instance().RemoveUIHandler( PushAccelYUIHandler );
		PushAccelYTimer.removeCallbacksAndMessages(null);
	}

}
