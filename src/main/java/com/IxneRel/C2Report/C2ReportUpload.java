/*
 * Checks whether a local report file is already on the server, uploads it if it is not, and
 * downloads the server's copy when its size differs from the local one, all through chained
 * asynchronous HTTP callbacks. The constructor starts the chain with CheckFile. CheckHandler or
 * UploadHandler parse the JSON reply, store OptFileSize and pass the URL to CheckAction, which
 * chooses upload, download or success. Each failure path closes the wait dialog and shows a tip,
 * and success ends in the subclass's DoSuccess.
 */
package com.IxneRel.C2Report;

import android.annotation.SuppressLint;

import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.bravevel.app.AppContext;
import net.bravevel.app.base.BaseActivity;

@SuppressLint("DefaultLocale")
public abstract class C2ReportUpload {
	
	BaseActivity A = null;
	int SuccessNum = 0;
	File fname = null;
	Runnable ActionR = null;
	/**
	 * Size the server reports for its copy of the file; both reply handlers set it before
	 * CheckAction compares it with the local length.
	 */
	int OptFileSize = 0;
	
	C2ReportUpload(BaseActivity a, File f){
		A = a;
		fname = f;

		// Runs after the fields are set, and field initialisers such as the two handlers have
		// already run, so the request it posts has a handler and a file to use.
		CheckFile();
	}
	
	// 清理环境并调用用户成功后的函数
	void PreDoSuccess(final String url) {
		A.hideWaitDialog();
		DoSuccess(url);
	}
	
	/**
	 * Copies S over D in 1444-byte chunks. A missing S returns with no message, while an I/O
	 * failure closes both streams and reports through ErrorMessage.
	 */
	public void copyFile(File S, File D) {
		InputStream fi = null;
		FileOutputStream fo = null;

		if (!S.exists()) {
			return;
		}
		if (D.exists()) {
			D.delete();
		}

		try {
			fi = new FileInputStream(S);
			fo = new FileOutputStream(D);
			int len = 0;
			byte[] b = new byte[1444];
			while (true) {
				len = fi.read(b);
				if (len == -1) {
					break;
				}
				fo.write(b, 0, len);
			}
			fi.close();
			fo.close();
		} catch (Exception e) {
			try {
				if (fi != null) fi.close();
			} catch (IOException e2) {
			}
			try {
				if (fo != null) fo.close();
			} catch (IOException e2) {
			}
			ErrorMessage();
		}
	}

	/**
	 * HTTP应答：CheckFile， 检查文件上传是否成功
	 */
	AsyncHttpResponseHandler CheckHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {

			JSONObject RepObj = null;

			try {
				RepObj = JSON.parseObject(new String(arg2));
			} catch (JSONException e) {
			}

			if (RepObj == null) {
				ErrorMessage();
				return;
			}

			// The reply must carry an integer errorCode; 0 continues the chain and any other value
			// ends it.
			int RepObj_errorCode = RepObj.getInteger("errorCode");
			if (RepObj_errorCode != 0) {
				ErrorMessage();
				return;
			}

			String url = RepObj.getString("URL");
			OptFileSize = RepObj.getInteger("OptFileSize");

			// Passing false tells CheckAction that an empty URL should lead to an upload rather
			// than an error.
			CheckAction(url, false);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] arg2,
				Throwable arg3) {
			ErrorMessage();
		}
	};

	/**
	 * HTTP应答：UploadFile，上传文件的应答
	 */
	AsyncHttpResponseHandler UploadHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
			JSONObject RepObj = null;

			try {
				RepObj = JSON.parseObject(new String(arg2));
			} catch (JSONException e) {
			}

			if (RepObj == null) {
				ErrorMessage();
				return;
			}

			int RepObj_errorCode = RepObj.getInteger("errorCode");
			if (RepObj_errorCode != 0) {
				ErrorMessage();
				return;
			}

			// 上传完成
			OptFileSize = RepObj.getInteger("OptFileSize");
			String url = RepObj.getString("URL");
			// Passing true makes an empty URL after an upload a failure, so the chain never
			// uploads a second time.
			CheckAction(url, true);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] arg2,
				Throwable arg3) {
			ErrorMessage();
		}
	};

	/**
	 * 下载C2报告
	 */
	void DoDownLoad(final String url) {
		AsyncHttpClient http = new AsyncHttpClient();
		http.setTimeout(60 * 1000);
		String[] allowedTypes = new String[] { "application/pdf" };
		// The handler accepts only responses typed application/pdf; other content types end in
		// onFailure.
		http.get(url, new BinaryHttpResponseHandler(allowedTypes) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] data) {
				// The body goes first to a file of the same name in the temporary directory, so
				// fname is replaced only once the whole body is on disk.
				File Tmpfname = CAutoApp.GetC2ReportStorageDirTmp();
				Tmpfname = new File(Tmpfname, fname.getName());
				OutputStream output = null;
				try {
					output = new FileOutputStream(Tmpfname);
					output.write(data);
					output.close();
					// 拷贝到正式目录
					copyFile(Tmpfname, fname);
					Tmpfname.delete();
					// copyFile has already reported a failed copy
					if (fname.length() != data.length) {
						return;
					}

					// 完成下载
					PreDoSuccess(url);
				} catch (IOException e) {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e2) {
						}
					}
					ErrorMessage();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] data, Throwable arg3) {
				ErrorMessage();
			}
		});
	}
	
	/**
	 * 当获取到下载地址时,进行下载
	 */
	void CheckAction(final String url, final boolean IsUpload){
		if (url.isEmpty()) {
			//无下载地址，表示文件未上传：检查阶段则继续上传，上传后仍无则报错
			if (IsUpload) {
				ErrorMessage();
			}else {
				UploadFile();
			}
			return;
		}
		
		// Example: a 2048-byte local file with OptFileSize 2048 finishes at once, while
		// OptFileSize 3000 fetches the server copy to replace it.
		if(fname.length() != OptFileSize)
			DoDownLoad(url);
		else{
			// 完成下载
			PreDoSuccess(url);
		}
	}

	/**
	 * 错误消息显示
	 */
	void ErrorMessage() {
		// Every failure path ends here, which closes the wait dialog opened in CheckFile.
		A.hideWaitDialog();
		CAutoApp.Tips("上传文件到微信失败!");
	}

	/**
	 * 获取文件名上传状态
	 */
	void CheckFile() {
		// 显示等待提示
		A.showWaitDialog(String.format("正在上传文件【%s】到微信",fname.getName()));

		// UploadFile sends the same uid, FileSize and FileName fields again and adds the file
		// itself.
		long uid = AppContext.getInstance().getLoginUid();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("FileSize", fname.length()); // 文件大小
		params.put("FileName", fname.getName()); // 文件名
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60 * 1000);
		client.post("https://service.example/C2ReportUpload/CheckUploadFile", params, CheckHandler);
	}
	
	/**
	 * 上传文件
	 */
	void UploadFile(){
		long uid = AppContext.getInstance().getLoginUid();

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("FileSize", fname.length()); // 文件大小
		params.put("FileName", fname.getName()); // 文件名
		try {
			// Adding the file can throw, for example when it cannot be found; the dialog is then
			// closed and no request is sent.
			params.put("userfile", fname);
		} catch (Exception e) {
			ErrorMessage();
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60 * 1000);
		client.post("https://service.example/C2ReportUpload/UploadFile", params, UploadHandler);
	}
	
	/**
	 ************************************** 自定义虚接口 ********************************************
	 */
	// 完成后执行的动作，用于用户子类的操作
	abstract void DoSuccess(final String url);
	/**
	 ************************************** 自定义虚接口 End ********************************************
	 */
}
