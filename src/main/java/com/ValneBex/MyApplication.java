package com.ValneBex;

import android.app.Application;

import com.RaldaTo.CAutoApp;

public class MyApplication extends Application {
	static {
		System.loadLibrary("PrisaTro");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CAutoApp.SetContext(getApplicationContext());
	}
}
