/*
 * Hosts the app's main screen, built from two nested MyScrollLayout pagers: an outer one that
 * switches between the function area (page 0) and the engine-sound page (page 1), and an inner one
 * that switches among three bottom tabs. onCreate sets up shared singletons and views through
 * Initialize and init, publishes itself through the static _this, and registers a WeChat
 * image-share hook and a screen-state receiver. Tab choices go through snapToScreen, which can
 * send tab 1 to the start-run path in InitStartWork and CStartWorking, and DispTabButton then
 * recolours the tabs. The back key walks the pagers back toward tab 0 before exiting, and the
 * screen receiver moves the task to the back or front while CAutoMgr reports work.
 */
package com.IxneRel.Main;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.NorteTix.CAutoMgr;
import com.NorteTix.CAutoMgrServiceCmd;
import com.NorteTix.CFuncBeepPlayer;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.Common.NormaldistCDF;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CShareBase;
import com.IxneRel.Common.CWebDialog;
import com.IxneRel.Common.MainPopupMenu;
import com.IxneRel.Common.MyScrollLayout;
import com.IxneRel.Common.OnViewChangeListener;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.QueryLoginUserInfo;
import com.IxneRel.ESound.CESoundFunc;
import com.IxneRel.Prof.CFuncProfTask;
import com.IxneRel.Prof.ProfTaskEntity;
import com.IxneRel.R;
import com.IxneRel.StartupPop.CStartupPopup;
import com.IxneRel.StartupPop.CustomServiceDialog;
import com.IxneRel.Today.CFuncToday;
import com.IxneRel.VDCommon.CVehicleDynamicEvent;
import com.IxneRel.VehicleDynamicResult.CPageReports;
import com.IxneRel.VehicleDynamicResult.CStartWorking;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

import net.bravevel.app.GlideApp;
import net.bravevel.app.ui.IWechatShareListener;
import net.bravevel.app.ui.ImagePreviewActivity;
import net.bravevel.app.ui.dialog.DialogHelper;
import net.bravevel.app.ui.dialog.WaitDialog;

public class MainActivity extends FragmentActivity implements OnViewChangeListener
{
	static boolean IsDestroy;
	/**
	 * Static handle returned by Instance(). It is assigned only after the CAutoApp.Initialized
	 * check in onCreate, so it keeps its previous value (null on the first launch) when the
	 * activity closes early.
	 */
	static MainActivity _this;
	public JSONObject JoinWXGFunc;
	/**
	 * Kept so that onDestroy clears ImagePreviewActivity's static hook only while that hook still
	 * points to this instance's listener.
	 */
	private IWechatShareListener mWechatShareListener;
	/**
	 * Registered on the Application context in ReceiveScreen, so onDestroy unregisters it there as
	 * well.
	 */
	private BroadcastReceiver mScreenReceiver;
	public static MainActivity Instance()
	{
		return _this;
	}

	/**
	 * getIdentifier returns 0 when the platform has no such dimension, and getDimensionPixelSize
	 * then throws Resources.NotFoundException.
	 */
	private static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		return context.getResources().getDimensionPixelSize(resId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Runs before the Initialized check, so the service command object exists even when the
		// activity finishes at once.
		CAutoMgrServiceCmd.CreateNew(this);

		// When app-level setup has not run, the activity closes immediately, and _this, pref and
		// the views below are left unset.
		if( !CAutoApp.Initialized ) {
			finish();
			return;
		}
		QueryLoginUserInfo.Do();

		_this = this;
		pref = getApplicationContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
		prefEditor = pref.edit();
		setContentView(R.layout.main_activity);

		// Sizes a spacer view to the system status bar height so that content starts below the
		// translucent bar set up on the next call.
		View StatusBarHeight = findViewById(R.id.StatusBarHeight);
		ViewGroup.LayoutParams lp2 = StatusBarHeight.getLayoutParams();
		float scale = getResources().getDisplayMetrics().density;
		int statusBarHeight = getStatusBarHeight(this);
		lp2.height = statusBarHeight;
		StatusBarHeight.setLayoutParams(lp2);

		CFuncCommon.InitTransStatusBar(this, "#ECECEC", true);

		// Must follow setContentView, because init looks up views by id.
		Initialize();

		CFuncBeepPlayer.Initialize(CAutoApp.MyContext);

		// Installs a static share hook. Glide decodes the image at the given path into a bitmap
		// and hands it to ShareBaseImageView.
		ImagePreviewActivity.WechatShareListener = mWechatShareListener = new IWechatShareListener() {
			@Override
			public void ShareImg(String FullLocalPath, boolean IsTimeLine) {
				GlideApp.with(MainActivity.this)
						.asBitmap()
						.load(FullLocalPath)
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap bmp, Transition<? super Bitmap> transition) {
								// 图片过大时不分享
								if( bmp.getHeight()>1280 ) {
									CAutoApp.Tips("图片太大，请保存再打开微信分享");
									return;
								}
								// The bitmap is stored on the share helper before ShareWechat is
								// called, and IsTimeLine is passed through unchanged.
								ShareBaseImageView.bmp = bmp;
								ShareBaseImageView.ShareWechat(IsTimeLine);
							}
						});
			}
		};
		// Registers mScreenReceiver, which onDestroy later unregisters.
		ReceiveScreen();
		CStartupPopup.Instance().OnlyQueryGrant(null);
		CStartupPopup.Instance().DispOptionStartUP("ReqVersion");
	}
	/**
	 * Switches the status bar to dark, binds CESoundFunc to the ESoundMain view, then flips the
	 * outer pager to page 1, which also saves "ESound" under FuncVersion.
	 */
	public void SnapToESound()
	{
		CFuncCommon.InitTransStatusBar(this, "#000000", false);
		CESoundFunc.Instance().Init(findViewById(R.id.ESoundMain));
		snapToMainScreen(1);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void SelectVersionEngineSound()
	{
		// While a detection run is active, the engine-sound page cannot be opened, and a tip is
		// shown instead.
		if( CAutoMgrServiceCmd.Instance().IsStartWorking() )
		{
			CAutoApp.Tips("车况检测中...");
			return;
		}
		Instance().SnapToESound();
		CESoundFunc.Instance().LastQueryTime = 0;
		CESoundFunc.Instance().Query();
	}
	/**
	 * This overload and the int overload ignore their argument and behave like the no-argument
	 * form. Only the Seek variant first stores its id in CESoundFunc.
	 */
	public void SelectVersionEngineSound(String AIMusicType)
	{
		SelectVersionEngineSound();
	}
	public void SelectVersionEngineSoundSeek(String ESId)
	{
		CESoundFunc.Instance().SeekESId = ESId;
		SelectVersionEngineSound();
	}
	public void SelectVersionEngineSound(int nType)
	{
		SelectVersionEngineSound();
	}
	/**
	 * A non-empty TaskName is selected in CFuncProfTask before the run starts. An empty name keeps
	 * the current selection.
	 */
	public void DoStartWorking(ProfTaskEntity Task, String TaskName)
	{
		if( !TaskName.isEmpty() ) CFuncProfTask.Instance().SelectTaskName(TaskName);
		OnMenuPlayOnClickListener();
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void Initialize()
	{
		NormaldistCDF.Normsdist(1.0F);
		NormaldistCDF.Normsdist(2.0F);
		NormaldistCDF.Normsdist(3.0F);
		NormaldistCDF.Normsdist(1.0F);
		NormaldistCDF.Normsdist(2.0F);
		NormaldistCDF.Normsdist(3.0F);
		CTestDataUpload.Instance().Upload();
		CWavSensorUpload.Instance().Upload(this, true);
		CStartupPopup.Instance().DownloadOrigStorageFile();
		CFuncToday.Instance().InitView(this, false );
		// Runs last, after the uploads and the Today view setup, and binds the main views.
		init();
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void SnapToDispBestData() {
		snapToScreen(1);
	}
	/**** main launcher ******/
	public	TextView MainTitle;
	/**
	 * Container for the tab strip, the settings button and the sub-views handed to CFuncProfTask
	 * and CPageReports.
	 */
	public  View MainFunc;
	/**
	 * FlipStartWorkBtnDisp swaps its background, and CStartWorking.Init also receives it.
	 */
	View StartWorkBtn;
	/**
	 * Outer pager. mCurSel mirrors its page, where 0 is the function area and 1 is the
	 * engine-sound page.
	 */
	public MyScrollLayout mScrollMain;
	/**
	 * Inner three-tab pager. mCurFuncSel mirrors its page.
	 */
	public MyScrollLayout mScrollFunc;
	/** 当前主界面序号 */
	int mCurSel = 0;
	/** 主功能界面切换的顺序 */
	private int mCurFuncSel = 0;
	/** 底部标签的个数 */
	private static final int mViewCount = 3;
	/** 底部标签图片数组 */
	static int[] NormalIcons = {
			R.drawable.normal3, R.drawable.normal1, R.drawable.score51
	};
	static int[] SelectedIcons = {
			R.drawable.select3, R.drawable.select1, R.drawable.score51_s
	};

	/** 底部标签图片 */
	private final ImageView[] mImageViews = new ImageView[mViewCount];

	/** 底部标签文字 */
	private final TextView[] mTextViews = new TextView[mViewCount];

	MainPopupMenu menuWindow;

	private void init() {

		MainTitle = (TextView)findViewById(R.id.main_title);
		MainTitle.setText(R.string.app_name);
		StartWorkBtn = findViewById(R.id.StartWorkBtn);

		mScrollMain = (MyScrollLayout) findViewById(R.id.ScrollMain);
		mScrollMain.snapToScreen(0);
		MainFunc = findViewById(R.id.main_detection);
		////////////// 功能切换 /////////////////////////////
		mScrollFunc = (MyScrollLayout) findViewById(R.id.ScrollFunc);
		mScrollFunc.snapToScreen(0);
		LinearLayout lllayout = (LinearLayout)MainFunc.findViewById(R.id.lllayout);
		// Expects the first mViewCount children of lllayout to be LinearLayouts, each with an
		// ImageView at index 0 and a TextView at index 1. The child index is stored as the tag, so
		// tapping the second child passes tag 1 to snapToScreen(1).
		for (int j = 0; j < mViewCount; j++)
		{
			LinearLayout linearLayout = (LinearLayout) lllayout.getChildAt(j);
			linearLayout.setOnClickListener(TabsOnClickListener);
			linearLayout.setTag(j);
			mImageViews[j] = (ImageView) linearLayout.getChildAt(0);
			mTextViews[j] = (TextView) linearLayout.getChildAt(1);
		}
		MainFunc.findViewById(R.id.btr_main_setup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPopupMenu();
			}
		});

		CFuncProfTask.Instance().Init(MainFunc.findViewById(R.id.proftask), MainFunc.findViewById(R.id.StartWorkBtn));
		CPageReports.Instance().InitView(MainFunc.findViewById(R.id.func_score));

		CVehicleDynamicEvent.Instance().InitSoundPool();
	}
	/**
	 * Example: on tab 0 with no run active, snapToScreen(1) shows tab 1. A second call while tab 1
	 * is current refreshes the task selection and starts a run instead, and mCurFuncSel stays 1.
	 */
	public void snapToScreen(int whichScreen)
	{
		int old = mCurFuncSel;

		if( whichScreen == 1 &&
			(CAutoMgrServiceCmd.Instance().IsStartWorking() || old == 1) )
		{
			CFuncProfTask.Instance().RefreshSelectProfTask();
			OnMenuPlayOnClickListener();
			return ;
		}

		mCurFuncSel = whichScreen;
		mScrollFunc.snapToScreen(mCurFuncSel);
		DispTabButton(mCurFuncSel);
	}

	/**
	 * InitStartWork must come first, so that BtnPlay sees a fresh TestTime, the button and the
	 * detection list.
	 */
	public void OnMenuPlayOnClickListener()
	{
		InitStartWork();
		CStartWorking.Instanc().BtnPlay();
	}
	void InitStartWork()
	{
		CStartWorking.Instanc().TestTime = -1;
		CStartWorking.Instanc().Init(this, StartWorkBtn);
		// Shares CPageReports' list reference rather than copying it.
		CStartWorking.Instanc().FuncDetectionList = CPageReports.Instance().FuncDetectionList;
		// When CStartWorking reports that a run has begun, OnStartingWork switches to tab 2 and
		// shows report page 3.
		CStartWorking.Instanc().OnStartWorking = new Runnable() {
			@Override
			public void run() {
				OnStartingWork();
			}
		};
	}
	void OnStartingWork()
	{
		snapToScreen(2);
		CPageReports.Instance().SnapToScreen(3);
	}
	/**
	 * Saves FuncVersion ("ESound" for page 1, empty otherwise), and restores the light status bar
	 * when leaving page 1. It then flips the outer pager and redraws the tabs for the unchanged
	 * inner tab.
	 */
	public void snapToMainScreen(int whichScreen)
	{
		if( whichScreen == 1 ) Preferences.saveString("FuncVersion", "ESound");
		else {
			Preferences.saveString("FuncVersion", "");
			CFuncCommon.InitTransStatusBar(this, "#ECECEC", true);
		}
		mScrollMain.snapToScreen(whichScreen);
		mCurSel = whichScreen;
		DispTabButton( mCurFuncSel );
	}
	public int GetCurrentScreen( )
	{
		return mCurFuncSel;
	}
	public int GetCurrentMainScreen( )
	{
		return mCurSel;
	}

	View.OnClickListener TabsOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag was set to the child index in init.
			int k = (Integer) v.getTag();
			snapToScreen(k);
		}
	};

	public void openPopupMenu() {
		// A new popup is built on each open and anchored at the top-right of the settings button,
		// with pixel offsets of 20 and 240.
		menuWindow = new MainPopupMenu(this, R.layout.popmenu_drv, new int[]{R.id.MenuAbout, R.id.MenuAgreement, R.id.MenuPrivate}, popupMenuOnClick);
		menuWindow.showAtLocation((View) findViewById(R.id.btr_main_setup), Gravity.RIGHT|Gravity.TOP, 20, 240);
	}

	private View.OnClickListener popupMenuOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch( v.getId())
			{
				case R.id.MenuAbout:
					DispAbout();
					break;
				case R.id.MenuAgreement:
					CWebDialog.Show(MainActivity.this, "file:///android_asset/agreement.html", "用户协议");
					break;
				case R.id.MenuPrivate:
					CWebDialog.Show(MainActivity.this, "file:///android_asset/privage.html", "隐私政策");
					break;
				case R.id.CustomService:
					CustomServiceDialog.CreateNew( );
					break;
			}
		}
	};
	void DispAbout()
	{
		// The about text is AppName directly followed by VersionName.
		AboutUsPopDialog.CreateNew(this, CAutoApp.AppName+CAutoApp.VersionName);
	}

	/**
	 * Required by OnViewChangeListener. Page changes are not acted on here.
	 */
	@Override
	public void OnViewChange(int view)
	{
	}
	//////////////////////////////////////////////////////////////
	void FlipStartWorkBtnDisp( int position )
	{
		for (int j = 0; j < mImageViews.length; j++)
		{
			if( 1==j ) {
				if( j == position ) {
					mImageViews[j].setColorFilter(Color.parseColor("#FE6A20"), PorterDuff.Mode.SRC_IN);
					mTextViews[j].setTextColor(Color.parseColor("#FE6A20"));
					StartWorkBtn.setBackgroundResource(R.drawable.playbutton_background4);
				}
				else {
					StartWorkBtn.setBackgroundResource(R.drawable.playbutton_background5);
					mImageViews[j].setColorFilter(Color.parseColor("#ababab"), PorterDuff.Mode.SRC_IN);
					mTextViews[j].setTextColor(Color.parseColor("#818080"));
				}
				continue;
			}
			if( j == position ) {
				mImageViews[j].setColorFilter(Color.parseColor("#FE6A20"), PorterDuff.Mode.SRC_IN);
				mTextViews[j].setTextColor(Color.parseColor("#FE6A20"));
			}
			else {
				mImageViews[j].setColorFilter(Color.parseColor("#818080"), PorterDuff.Mode.SRC_IN);
				mTextViews[j].setTextColor(Color.parseColor("#818080"));
			}
		}
	}
	private void DispTabButton( int position )
	{
		FlipStartWorkBtnDisp( position );

		// The settings button is shown only on tab 0.
		if( position == 0 ) findViewById(R.id.btr_main_setup).setVisibility(View.VISIBLE);
		else findViewById(R.id.btr_main_setup).setVisibility(View.GONE);
	}
	boolean OrigIsWorking = false;
	/**
	 * Set true on window focus gain and false in onPause and ToBackRunning. ToBackRunning acts
	 * only while it is true.
	 */
	boolean IsFrontRunning = false;
	/**
	 * The menu key is swallowed. For the back key, page 1 defers to CESoundFunc, any other
	 * non-zero outer page returns to page 0, tab 0 exits, tab 2 lets CPageReports consume the key
	 * first, and any remaining case returns to tab 0. Example: on tab 2, when onExitKeyDown
	 * returns false, the key goes to snapToScreen(0).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		else if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if( GetCurrentMainScreen() == 1 ) {
				CESoundFunc.Instance().onExitKeyDown();
				return true;
			}
			if( GetCurrentMainScreen() != 0 ) {
				snapToMainScreen(0);
				return true;
			}

			if( GetCurrentScreen() == 0 ) {
				close_window();
				return true;
			}
			else if( GetCurrentScreen() == 2 )
			{
				if( CPageReports.Instance().onExitKeyDown() )
				{
					return true;
				}
			}
			snapToScreen(0);
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Starts true, so the first focus gain triggers RefreshESoundQuery. It is then cleared, and
	 * nothing in this class sets it again.
	 */
	boolean IsExitKeydown = true;

	public void doExit(boolean IsReqDetect)
	{
		// The service close callback tears down CESoundFunc and finishes the activity. The finish
		// after it runs without waiting for that callback.
		CAutoMgrServiceCmd.Instance().Close(new Runnable() {
			@Override
			public void run() {
				CESoundFunc.Instance().onDestroy();
				finish();
			}
		} );
		finish();
	}
	public void close_window( )
	{
		if( ! CAutoMgr.Instance().IsWorking() ) {
			doExit( true );
			return ;
		}
		doExit( true );
	}
	@Override
	protected void onResume() {
		super.onResume();

		CESoundFunc.Instance().onResume();
		CFuncToday.Instance().notifyDataSetChanged();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IsDestroy = true;
		// Clears the static hook only when it is still this instance's own, so a hook installed by
		// another MainActivity is left in place.
		if( mWechatShareListener != null && ImagePreviewActivity.WechatShareListener == mWechatShareListener )
			ImagePreviewActivity.WechatShareListener = null;
		mWechatShareListener = null;
		if( mScreenReceiver != null ) {
			getApplication().unregisterReceiver(mScreenReceiver);
			mScreenReceiver = null;
		}
		CESoundFunc.Instance().onDestroy();
		doExit(true);
		Log.v("IxneRel", String.format("MainActivity Destroy"));
	}
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if( hasFocus )
		{
			if( IsExitKeydown )
				RefreshESoundQuery();
			IsFrontRunning = true;
			IsExitKeydown = false;
		}
	}
	void RefreshESoundQuery( )
	{
		// Queries only while the engine-sound page is on screen, 200 ms later, on a Handler bound
		// to the calling (main) thread's looper.
		if( !findViewById(R.id.ESoundMain).isShown() )
			return ;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				CESoundFunc.Instance().Query();
			}
		}, 200);
	}
	@Override
	protected void onPause() {
		super.onPause();

		CESoundFunc.Instance().onPause();
		IsFrontRunning = false;
		OrigIsWorking = CAutoMgr.Instance().IsWorking();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<Fragment> Fragmentlist = getSupportFragmentManager().getFragments();
		// Forwards the result to every fragment known to the support fragment manager.
		for(int i = 0;i < Fragmentlist.size();i++){
			Fragment fragmentlistItem = Fragmentlist.get(i);
			fragmentlistItem.onActivityResult(requestCode, resultCode, data);
		}
	}

	public MainActivity getActivity() {
		return this;
	}
	/**
	 * Created lazily and reused with each new message. hideWaitDialog drops it so that the next
	 * show builds a fresh one. When none exists, the null dismiss throws, and the exception is
	 * caught and printed.
	 */
	private WaitDialog _waitDialog;
	public void showWaitDialog(String content) {
		if (_waitDialog == null) {
			_waitDialog = DialogHelper.getWaitDialog(this, content);
		}
		if (_waitDialog != null) {
			_waitDialog.setMessage(content);
			_waitDialog.show();
		}
	}
	public void showWaitDialog() {
		showWaitDialog(getString(R.string.loading));
	}
	public void hideWaitDialog() {
		try {
			_waitDialog.dismiss();
			_waitDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Brings to the front every listed task whose base activity's short name contains this package
	 * name. It is called when the user unlocks the device.
	 */
	protected void moveToFront() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(1000);
		for (int i = 0; i < recentTaskInfos.size(); i++){
			ActivityManager.RunningTaskInfo recentTaskInfo = recentTaskInfos.get(i);
			if (recentTaskInfo != null && recentTaskInfo.baseActivity.toShortString().contains(getPackageName())) {
				activityManager.moveTaskToFront(recentTaskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
			}
		}
	}

	private boolean isForeground()
	{
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if (appProcess.processName.equals(getPackageName())
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				return true;
			}
		}
		return false;
	}
	static String MyWakelockTag = "MyWakelockTag";
	/**
	 * Acts only while the activity is in front and CAutoMgr reports work. The tip appears only
	 * when FuncVersion is "Detection".
	 */
	void ToBackRunning() {
		if( !IsFrontRunning )
			return;
		if( !CAutoMgr.Instance().IsWorking() )
			return;
		moveTaskToBack(true);
		if( CESoundFunc.GetFuncVersion().contentEquals("Detection") ) {
			CAutoApp.Tips("后台运行，若遇到中途退出，请把友趣安驾加到手机管家的保护名单");
		}
		IsFrontRunning = false;
	}
	public void ReceiveScreen() {
		// Ignores every broadcast while CAutoMgr reports no work. Screen-off and
		// close-system-dialogs send the task to the back, and user-present brings it forward.
		BroadcastReceiver receiver = mScreenReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!CAutoMgr.Instance().IsWorking()) {
					return;
				}
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					ToBackRunning();
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					moveToFront();
				} else if ( Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
					ToBackRunning();
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		getApplication().registerReceiver(receiver, filter);
	}
	//========================================================
	public CShareBase ShareBase = new CShareBase(this) {
		@Override
		public String GetScreenShotName() {
			return CAutoApp.AppName;
		}
	};
	CShareBase ShareBaseImageView = new CShareBase(this) {
		@Override
		public String GetScreenShotName() {
			return CAutoApp.AppName;
		}
	};

	/**
	 * Opened on the "Config" file in onCreate. It stays null when the activity closes early.
	 */
	public SharedPreferences pref = null;
	public SharedPreferences.Editor prefEditor = null;

	//===========================================================
}
