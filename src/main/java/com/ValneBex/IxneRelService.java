package com.ValneBex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;

/** The background road test of the box device, started at boot: CMainTask in the foreground until the notification's stop button. */
public class IxneRelService extends Service {
	CMainTask MainTask;

	@Override
	public void onCreate() {
		super.onCreate();
		NotifyMng.get().Init(this).SetOnClick(new Runnable() {
			@Override
			public void run() {
				stopSelf();
			}
		}).RunOnForeground();
		// the start screen's part: the box has no screen
		CAutoApp.GenUin();
		CStorageManager.Initializ(false);
		MainTask = new CMainTask(this);
		MainTask.Init();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		MainTask.Close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
