package com.ValneBex;

import android.os.Handler;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class CTestDataUpload {
	static private CTestDataUpload sTestDataUpload = new CTestDataUpload();
	private CTestDataUpload() {}
	static public CTestDataUpload Instance(){
		return sTestDataUpload;
	}

	boolean IsRunning = false;
	int StorageDetailSeq;
	public void Upload(){
		if (CAutoApp.PhoneModel.equalsIgnoreCase("UQBox"))
			return;

		if (IsRunning)
			return;

		IsRunning = true;

		StorageDetailSeq = CStorageManager.Instance().GetStorageCount() -1;
		ListFileSize();
	}
	JSONArray FileList = null;
	boolean GetFileList = false;
	void ListFileSize(){

		GetFileList = true;
		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);

		String s = String.valueOf(CAutoApp.PhoneId);
		String uid2 = CAutoApp.EncMD5(s + "<UID_SALT>");
		params.put("uid", s);
		params.put("uid2", uid2);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		// the response handler is built but no request is posted
		new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

				JSONObject jo = null;
				try {
					String temp = new String(binaryData);
					jo = JSON.parseObject(temp);
				} catch (JSONException e) {
				}

				if (jo == null) {
					IsRunning = false;
					return;
				}

				Integer errorCode = jo.getInteger("errorCode");
				if (errorCode != 0) {
					IsRunning = false;
					return;
				}

				FileList = jo.getJSONArray("FileList");
				DoUpload();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] binaryData, Throwable error) {
				IsRunning = false;
			}
		};
	}

	void Next(){
		StorageDetailSeq--;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DoUpload();
			}
		}, 1);
	}

	int GetSizeDateNum(long DateNum){
		for (int i =0 ; i < FileList.size(); i ++ ) {
			JSONObject j = (JSONObject)FileList.get(i);
			String key = String.valueOf(DateNum);
			if (j.containsKey(key)) {
				return j.getInteger(key);
			}
		}

		return 0;
	}

	private void DoUpload() {
		if (FileList == null)
			return;

		if (StorageDetailSeq  < 0) {
			IsRunning = false;
			return;
		}

		long DateNum = CStorageManager.Instance().GetDateNum(StorageDetailSeq);
		if (DateNum < 0 ) {
			IsRunning = false;
			return;
		}

		File file = null;
		file = CStorageManager.ToFileName(DateNum);
		if (file == null){
			IsRunning = false;
			return;
		}

		long FileSize = 0;
		if (file.exists())
			FileSize = file.length();

		if (FileSize <= 0) {
			Next();
			return;
		}

		int uploadsize = GetSizeDateNum(DateNum);

		if (uploadsize == FileSize) {
			Next();
			return;
		}

		UploadFile(file, DateNum);
	}

	private void UploadFile(File file, long DateNum)
	{
		String FileName = String.valueOf(DateNum) +".bin";
		long uid = CAutoApp.PhoneId;
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("FileSize", file.length());
		params.put("DateNum", DateNum);
		params.put("FileName", FileName);

		try {
			params.put("userfile", FileName, file);
		}catch(Exception e){
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		String url = "http://q.vendor.example/TestDataUpload/Upload/phone/Android";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				Next();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] binaryData, Throwable error) {
			}
		});
	}

}
