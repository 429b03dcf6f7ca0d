/*
 * Uploads one day's stored data file to a fixed server URL as a multipart POST and reports the
 * outcome through a callback. Instance() returns one shared object. Upload checks the file and
 * starts UploadFile, and the asynchronous response handler later calls the callback with 0 on
 * success or -1 on failure.
 */
package com.IxneRel.Main;

import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.ICallBackResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import net.bravevel.app.AppContext;

public class CTestDataUploadDateNum {
	
	/**
	 * Created eagerly, and the private constructor leaves Instance() as the only way to reach it.
	 */
	private static CTestDataUploadDateNum sTestDataUpload = new CTestDataUploadDateNum();
	public static CTestDataUploadDateNum Instance() {
		return sTestDataUpload;
	}
	private CTestDataUploadDateNum() {}
	
	/**
	 * Holds the latest callback; UploadFile reads it when building the handler, so Upload must set
	 * it first.
	 */
	ICallBackResult CallBackResult;
	// Uploads the data file of the given date; returns -1 if it is missing or empty
	public int Upload(long DateNum, ICallBackResult CallBackResult) {
		// A return of 0 only means the request was started; the server's answer arrives later
		// through the callback.
		this.CallBackResult = CallBackResult;
		
		File NewFile = CStorageManager.ToFileName(DateNum);
		if (null == NewFile) return -1;
		long FileSize = 0;
		if (NewFile.exists()) {
			FileSize = NewFile.length();
		}
		if (FileSize <= 0) return -1;
		
		UploadFile(NewFile, DateNum);
		
		return 0;
	}
	
	
	
	void UploadFile(File pNewFile, long DateNum) {
		// The uploaded name is the date number plus .bin, so 12345 gives 12345.bin.
		String sDateNum = String.valueOf(DateNum)+".bin";
		
		long uid = AppContext.getInstance().getLoginUid();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("FileSize", pNewFile.length());
		params.put("DateNum", DateNum);
		params.put("FileName", sDateNum);
		try {
			// If attaching the file throws, nothing is sent and the callback is never called,
			// though Upload still returns 0.
			params.put("userfile", sDateNum, pNewFile);
		} catch (Exception e) {
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is 60000 ms, which is 60 seconds.
		client.setTimeout(60000);
		client.post("http://data.example/TestDataUpload/UploadFile/phone/Android", params, UploadHandler(CallBackResult));
	}
	
	// Each upload gets its own handler, so its reply reaches its own caller.
	AsyncHttpResponseHandler UploadHandler(final ICallBackResult CallBackResult) {
		return new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (null != CallBackResult) {
				// Any success response maps to 0, whatever the status code or body.
				CallBackResult.onCallback(0);
			}
			
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (null != CallBackResult) {
				CallBackResult.onCallback(-1);
			}
		}
		};
	}
	
	
}
