package com.IxneRel.Main;

import android.app.Activity;
import android.os.Handler;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.CFuncCommon;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.TreeMap;

import net.bravevel.app.AppContext;

/** Uploads the raw WAV/sensor recordings (WavSensor folder) whose size differs from the server's copy, keyed by file name. */
public class CWavSensorUpload {
	static final String URL = "http://data.example/WavSensorUpload/";
	private static CWavSensorUpload sInstance = new CWavSensorUpload();
	public static CWavSensorUpload Instance() {
		return sInstance;
	}
	boolean IsRunning = false;
	TreeMap<String, File> UploadFileList = new TreeMap<String, File>();

	public void Upload(Activity activity, boolean OnlyWifi) {
		if (OnlyWifi && !CAutoApp.isWifiConnected()) return;
		if (IsRunning) return;
		IsRunning = true;
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("uid", String.valueOf(AppContext.getInstance().getLoginUid()));
		params.put("uid2", AppContext.getInstance().getLoginUid2());
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		client.post(URL + "ListFileSize/phone/Android", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = JSON.parseObject(new String(responseBody));
					if (result.getIntValue("errorCode") == 0) {
						PreUpload(result.getJSONArray("FileList"));
						return;
					}
				} catch (Exception e) {
				}
				IsRunning = false;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				IsRunning = false;
			}
		});
	}

	void PreUpload(JSONArray FileList) {
		File[] Files = new File(CAutoApp.GetBaseStorageDir(), "WavSensor").listFiles();
		if (Files != null) for (File f : Files) {
			long size = -1;
			for (int n = 0; FileList != null && n < FileList.size(); n++)
				if (FileList.getJSONObject(n).containsKey(f.getName())) size = FileList.getJSONObject(n).getLongValue(f.getName());
			if (f.isFile() && size != f.length()) UploadFileList.put(f.getName(), f);
		}
		Next();
	}

	void Next() {
		if (UploadFileList.isEmpty()) {
			IsRunning = false;
			return;
		}
		File f = UploadFileList.pollFirstEntry().getValue();
		RequestParams params = new RequestParams();
		params.put("uid", CFuncCommon.Uid);
		params.put("FileSize", f.length());
		params.put("FileName", f.getName());
		try {
			params.put("userfile", f.getName(), f);
		} catch (Exception e) {
			Next();
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		client.post(URL + "UploadFile/phone/Android", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						Next();
					}
				});
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						Next();
					}
				});
			}
		});
	}
}
