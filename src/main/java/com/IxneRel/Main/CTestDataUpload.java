package com.IxneRel.Main;

import android.os.Build;
import android.os.Handler;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.CFuncCommon;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.TreeMap;

import net.bravevel.app.AppContext;

public class CTestDataUpload {
	boolean IsRunning = false;
	boolean UploadOnlyToday = false;
	long CurrDateNum;
	public interface OnResultListener {
		public void OnResult();
	}
	private static CTestDataUpload sTestDataUpload = new CTestDataUpload();
	public static CTestDataUpload Instance() {
		return sTestDataUpload;
	}
	private CTestDataUpload() {}
	
	OnResultListener Listener;
	//只上传当天的数据文件，即刚录制完成的数据文件
	public void Upload(OnResultListener Listener) {
		this.Listener = Listener;
		UploadImpl(true);
	}
	public void Upload() {
		Listener = null;
		UploadImpl(false);
	}
	public void UploadImpl(boolean UploadOnlyToday) {
		
		this.UploadOnlyToday = UploadOnlyToday;
		
		if (CAutoApp.PhoneModel.equalsIgnoreCase("UQBox")) return;
		if (IsRunning) return;
		IsRunning = true;
		ListFileSize();
	}
	void ListFileSize() {
		
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		long uid = AppContext.getInstance().getLoginUid();
		String uid2 = AppContext.getInstance().getLoginUid2();
		
		params.put("uid", String.valueOf(uid));
		params.put("uid2", uid2);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		client.post("http://data.example/TestDataUpload/ListFileSize/phone/Android", params, GetListHandler);
		
	}

	AsyncHttpResponseHandler GetListHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			JSONObject result = null;
			try {
				result = JSON.parseObject(new String(responseBody));
			} catch (JSONException ex) {
				
			}
			if (result == null) {
				IsRunning = false;
				return;
			}
			int nCode = result.getInteger("errorCode");
			if (nCode != 0) {
				IsRunning = false;
				return;
			}
			
			JSONArray FileList = result.getJSONArray("FileList");
			
			PreUpload(FileList);
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			IsRunning = false;
		}
	};
	
	TreeMap<Long, File> UploadFileList = new TreeMap<Long, File>();
	
	AsyncHttpResponseHandler UploadHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			TouchTask();
			Next();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Next();
		}
	};
	
	void Next() {
		Handler hander = new Handler();
		hander.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				DoUpload();
			}
		}, 1);
	}
	
	void TouchTask() {
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("uid", CFuncCommon.Uid);
		params.put("phone", CFuncCommon.AppId);
		
		params.put("MANUFACTURER", android.os.Build.MANUFACTURER);
		params.put("BRAND", android.os.Build.BRAND);
		params.put("Version", 232);
		params.put("CarName", CurrDateNum);
		
		params.put("DateNum", CurrDateNum);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		client.post(CFuncCommon.BaseURL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	static int GetSizeDateNum(JSONArray lst, long DateNum) {
		for(int n = 0; n < lst.size(); n++) {
			JSONObject js = (JSONObject) lst.get(n);
			String sDateNum = String.valueOf(DateNum);
			
			if (js.containsKey(sDateNum)) {
				return js.getInteger(sDateNum);
			}
		}
		return 0;
	}
	
	void PreUpload(JSONArray FileList) {
		File dir = CStorageManager.GetReportSaveDir();
		
		int MonthSeq;
		File[] Files = dir.listFiles();
		if (Files == null) {
			IsRunning = false;
			return;
		}
		
		// Queue every local data file whose size differs from the size known on the server
		for (File pFile : Files) {
			if (!pFile.isDirectory()) continue;
			MonthSeq = (int) CStorageManager.StrToLong(pFile.getName());
			if (MonthSeq < 1000) continue;
			if (MonthSeq > 10000) continue;
			File[] Files2 = pFile.listFiles();
			for (File pFile2 : Files2) {
				if (!pFile2.isFile()) continue;
				long DateNum = CStorageManager.StrToLong(pFile2.getName());
				if (DateNum < 19700000) continue;
				if (DateNum > 22000000) continue;
				
				
				int SizeDateNum = GetSizeDateNum(FileList, DateNum);
				if (SizeDateNum == pFile2.length()) continue;
				
				if (UploadOnlyToday && DateNum != CStorageManager.Instance().GetToDay()) continue;
				
				UploadFileList.put(DateNum, pFile2);
			}
		}
		
		DoUpload();
		
	}
	
	void DoUpload() {
		DoUploadImpl();
		
		if (!IsRunning && Listener != null) {
			Listener.OnResult();
		}
	}
	void DoUploadImpl() {
		if (UploadFileList.isEmpty()) {
			IsRunning = false;
			return;
		}
		
		long DateNum = UploadFileList.firstKey();
		File NewFile = UploadFileList.get(DateNum);
		
		UploadFileList.remove(DateNum);
		
		UploadFile(NewFile, DateNum);
	}
	
	
	void UploadFile(File pNewFile, long DateNum) {
		CurrDateNum = DateNum;
		
		String sDateNum = String.valueOf(DateNum)+".bin";
		RequestParams params = new RequestParams();
		params.put("uid", CFuncCommon.Uid);
		params.put("FileSize", pNewFile.length());
		params.put("DateNum", DateNum);
		params.put("FileName", sDateNum);
		try {
			params.put("userfile", sDateNum, pNewFile);
		} catch (Exception e) {
			return;
		}
		
		

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		client.post("http://data.example/TestDataUpload/UploadFile/phone/Android", params, UploadHandler);
	}
	
	
	
	
	public void DelUploadFile(long DateNum) {
		String sDateNum = String.valueOf(DateNum)+".bin";
		
		RequestParams params = new RequestParams();
		params.put("uid", CFuncCommon.Uid);
		params.put("DateNum", DateNum);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		client.post("http://data.example/TestDataUpload/DelUploadFile/phone/Android", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
}
