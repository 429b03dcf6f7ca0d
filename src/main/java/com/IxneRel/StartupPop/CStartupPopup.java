/*
 * Handles the server's startup-popup reply and the follow-up work it can trigger.
 * DispOptionStartUP posts device and account details, and the reply flows through HdlData into
 * HdlStartupPopupData. That method saves config flags and grant info, then opens at most one grant
 * or pay dialog, asks for a software update, or starts a user-id rollback. A rollback swaps the
 * current uid for an older one, and DownloadOrigStorageFile then fetches that account's files one
 * request at a time, chaining itself until the server answers 404. The single shared instance
 * holds the IsRunning flag, so only one startup request is in flight at a time.
 */
package com.IxneRel.StartupPop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.Main.CPayManager;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.VDCommon.CVehicleDynamicEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.iosAlertDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.lang.ref.WeakReference;

import net.bravevel.app.AppContext;

public class CStartupPopup {

	/**
	 * Created eagerly and shared by every caller, so the IsRunning flag below is shared as well.
	 */
	static CStartupPopup sStartupPopup = new CStartupPopup();

	public static CStartupPopup Instance() {
		return sStartupPopup;
	}

	/**
	 * Writes to the "Config" preferences, and apply() returns before the disk write finishes.
	 */
	public void SetLBSEnable(boolean bEnable) {
		SharedPreferences.Editor editor = CAutoApp.MyContext.getSharedPreferences("Config",
			Context.MODE_PRIVATE).edit();
		editor.putBoolean("EnableLBSFlag", bEnable);
		editor.apply();
	}

	/**
	 * Flags and grant info are saved before any branch, so they survive an early return. Only the
	 * first key present among GrantToUseGarage, GrantToUseNewCar, GrantToUseCar2 and ESoundPay is
	 * acted on. For example, a reply holding both GrantToUseCar2 and ESoundPay opens only the Car2
	 * dialog and also skips the version check and the DisableNotifyVDList step.
	 */
	public void HdlStartupPopupData(JSONObject jData) {
		if( jData == null ) return;

		// fastjson's getBoolean returns null for a missing key, which is why the value goes
		// through Util.CheckNull.
		Preferences.saveBoolean("Config.StorageOrigData", Util.CheckNull(jData.getBoolean("StorageOrigData")));
		SetLBSEnable( Util.CheckNull(jData.getBoolean("EnableLBS")) );

		JSONObject jGrantInfo = jData.getJSONObject("Grant");
		// getJSONObject yields null for a missing key, so SaveGrantInfo receives null when the
		// reply has no Grant.
		CPayManager.Instance().SaveGrantInfo(jGrantInfo);

		JSONObject jGrantGarage = jData.getJSONObject("GrantToUseGarage");
		if( jGrantGarage != null ) {
			GrantToUseGarageDialog.CreateNew(jGrantGarage);
			return;
		}
		JSONObject jGrantToUseNewCar = jData.getJSONObject("GrantToUseNewCar");
		if( jGrantToUseNewCar != null ) {
			GrantToUseNewCarDialog.CreateNew(jGrantToUseNewCar);
			return;
		}
		JSONObject jGrantToUseCar2 = jData.getJSONObject("GrantToUseCar2");
		if( jGrantToUseCar2 != null ) {
			GrantToUseCar2Dialog.CreateNew(jGrantToUseCar2);
			return;
		}


		JSONObject jESoundPay = jData.getJSONObject("ESoundPay");
		if( jESoundPay != null ) {
			ESoundPayDialog.CreateNew( MainActivity.Instance(), jESoundPay);
			return;
		}

		JSONObject jReqVersion = jData.getJSONObject("ReqVersion");
		if( jReqVersion != null ) {
			int nCheckVer = Util.getInt(jReqVersion, "Version");
			// 232 is the same Version this client posts in its requests, so the update screen
			// opens only when the server names a newer one. For example, 233 prompts and returns,
			// while 232 falls through to the rollback check.
			if( nCheckVer > 232 ) {
				CFuncCommon.ReqUpdateSoft( MainActivity.Instance() );
				return;// 弹出更新界面
			}
			CheckRollbackOrigUid(jData);
		}
		JSONArray aDisableNotifyVDList = Util.getJSONArray(jData, "DisableNotifyVDList");
		// Entries that are not strings, such as numbers, are skipped rather than converted.
		for( Object oStorageId : aDisableNotifyVDList ) {
			if( !(oStorageId instanceof String) ) continue;
			CVehicleDynamicEvent.Instance().DisableNotifyVDList.add( (String)oStorageId );
		}
	}

	/**
	 * Runs only when the reply holds a non-empty RollbackOrigUid object, so an empty {} is ignored
	 * just like a missing key.
	 */
	void CheckRollbackOrigUid( JSONObject jData ) {
		JSONObject jRollbackOrigUid = jData.getJSONObject("RollbackOrigUid");
		if( jRollbackOrigUid == null ) return;
		if( jRollbackOrigUid.isEmpty() ) return;
		long lOrigUid = Util.getLong(jRollbackOrigUid, "OrigUid");
		DoRollbackOrigUid(lOrigUid);
	}

	/**
	 * The uid is replaced everywhere before anything is sent, because both the follow-up
	 * DispOptionStartUP and DownloadOrigStorageFile post CFuncCommon.Uid. Saving NewUid marks a
	 * rollback as in progress, and clearing LastFile makes the download start from the first file.
	 */
	void DoRollbackOrigUid( long lOrigUid ) {
		CAutoApp.ForceChangeUin(lOrigUid);// 强制替换旧Uid
		CAutoApp.PhoneId = lOrigUid; // 修改当前内存中的Uid
		AppContext.getInstance().getLoginUser().setId(lOrigUid);
		// Read back from the login user, so CFuncCommon.Uid holds whatever the login user now
		// reports.
		CFuncCommon.Uid = AppContext.getInstance().getLoginUser().getId();
		Preferences.saveString( "RollbackOrigUid.NewUid", String.valueOf(lOrigUid) );
		Preferences.saveString( "RollbackOrigUid.LastFile", "" );
		Instance().DispOptionStartUP("DoneRollbackOrigUid");
		DownloadOrigStorageFile();
	}

	/**
	 * Takes everything after "filename=" in a Content-Disposition header, strips the quotes and
	 * trims it. For example, attachment; filename="2021abc.bin" gives 2021abc.bin. Returns "" when
	 * headers are null or no such header carries a filename.
	 */
	private String getFileNameFromHeaders(Header[] headers) {
		if( headers != null ) {
			for( Header header : headers ) {
				if( "Content-Disposition".equalsIgnoreCase(header.getName()) ) {
					String fileName = header.getValue();
					if( fileName != null ) {
						int nStartIndex = fileName.indexOf("filename=");
						if( nStartIndex != -1 ) {
							// 9 is the length of "filename=".
							String fileNameStr = fileName.substring(nStartIndex + 9);
							fileNameStr = fileNameStr.replace("\"", "");
							return fileNameStr.trim();
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Each call downloads one file, and onSuccess calls this method again, so files arrive
	 * strictly one after another. Each request carries the last saved name. The chain runs only
	 * while RollbackOrigUid.NewUid is non-empty.
	 */
	public void DownloadOrigStorageFile( ) {
		String sNewUid = Preferences.getString("RollbackOrigUid.NewUid", "");
		if( sNewUid == null || sNewUid.isEmpty() ) return;
		final String sLastFile = Preferences.getString("RollbackOrigUid.LastFile", "");
		RequestParams postData = new RequestParams();
		postData.put("uid", CFuncCommon.Uid);
		postData.put("lastfilename", sLastFile);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(3000);

		CStorageManager.Instance();
		final File ReportSaveDir=CStorageManager.GetReportSaveDir();
		// Each download lands in a timestamped temp file in the report directory and is renamed
		// into place only after the name checks pass.
		final String sTempFileName = "temp_"+System.currentTimeMillis()+".download";
		final File tempFile = new File(ReportSaveDir, sTempFileName);
		client.get("http://api.example/tsvr/DownloadOrigStorageFile", postData, new FileAsyncHttpResponseHandler(tempFile) {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// 404 is taken as the end of the list: the rollback flag is cleared and the user
				// is asked to reopen the app. Other failures leave the flag set, so a later call
				// resumes after LastFile.
				if( statusCode == 404 ) {
					Preferences.saveString( "RollbackOrigUid.NewUid", "" );
					CAutoApp.Alart("所有文件已经下载完成，请重新打开APP");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				String sFileNameTmp = getFileNameFromHeaders(headers);
				if( sFileNameTmp == null || sFileNameTmp.isEmpty() ) return;
				// For example, 2021abc.bin gives storage id 2021abc and year directory 2021.
				String sStorageId = new File(sFileNameTmp).getName().replace(".bin","");
				// 文件名前4位为年份, 作为保存目录
				String sDirName = sStorageId.substring(0, 4);
				long nYear = MathFunc.parseLong(sDirName);
				// Names whose first four characters don't parse to a year in 2000..3000 stop the
				// chain here.
				if( nYear<2000 || nYear>3000 ) return;
				File YearDir = new File(ReportSaveDir,sDirName);
				YearDir.mkdir();
				File StorageFile = new File(YearDir,sStorageId);
				// mkdir's result is not checked; if the directory is missing, the rename fails
				// instead and the chain stops with a toast.
				if( !file.renameTo(StorageFile) ) {
					AppContext.showToastShort(String.format("下载数据文件，重命名[%s]=>[%s]失败",tempFile.getAbsolutePath(),StorageFile.getAbsolutePath()));
					return;
				}
				else {
					AppContext.showToastShort(String.format("成功下载数据文件[%s]",StorageFile.getName()));
					Log.e("UQDrvChe",String.format("成功下载数据文件[%s]",StorageFile.getAbsolutePath()));
					// LastFile is saved only after a successful rename, so the next request, and
					// any later resume, continues after this file.
					Preferences.saveString("RollbackOrigUid.LastFile",sFileNameTmp);
				}
				DownloadOrigStorageFile();// 继续下载下一个文件
			}
		});
	}

	/**
	 * A null body or a null parse result is ignored; otherwise the parsed object goes to
	 * HdlStartupPopupData.
	 */
	void HdlData(byte[] btResponse) {
		if( btResponse == null ) return;
		JSONObject objectData = JSON.parseObject(new String(btResponse));
		if( objectData == null ) return;
		HdlStartupPopupData(objectData);
	}

	public void DispOptionStartUP( String sMode ) {
		DispOptionStartUP(sMode,null);
	}

	public void DispOptionStartUP( String sMode, String sVDSn ) {
		DispOptionStartUP( sMode, null, null );
	}

	/**
	 * Set before posting and cleared in both callbacks, so a call made while a request is pending
	 * is dropped rather than queued.
	 */
	boolean IsRunning = false;
		public void DispOptionStartUP( final String sMode,
									   final String ErrMsg,
									   final String sESId ) {
		int nMaskType = 0;
		if( IsRunning ) return;
		IsRunning = true;

		if( CStorageManager.Instance() != null ) {
			// StorageCount stays 0 when the storage manager instance is null.
			nMaskType = CStorageManager.Instance().GetStorageCount();
		}

		final RequestParams postData = new RequestParams();
		postData.setUseJsonStreamer(true);
		postData.put("uid", CFuncCommon.Uid);
		postData.put("phone", "And");
		postData.put("StorageCount", nMaskType);
		postData.put("MANUFACTURER", Build.MANUFACTURER);
		postData.put("BRAND", Build.BRAND);
		postData.put("Version", 232);
		// NoWechat is true when the WeChat app is not installed.
		postData.put("NoWechat", !CFuncBase.Instance().wxapi.isWXAppInstalled());
		if( sESId != null ) postData.put("ESId", sESId);
		postData.put("IsWifi", CAutoApp.isWifiConnected());

		postData.put("Mode", sMode);
		// sMode must be non-null here, and the match ignores case.
		if( sMode.equalsIgnoreCase("UsageList") ) {
			postData.put("ForceUsageList", true );
		}
		postData.put("FuncVersion", CAutoApp.MyContext.getSharedPreferences("Config", Context.MODE_PRIVATE).getString("FuncVersion", "Detection"));

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		client.setTimeout(3000);
		client.post("http://api.example/tsvr/DispOptionStartUP", postData, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] btResponse) {
				IsRunning = false;
				HdlData(btResponse);
			}

			public void onFailure(int statusCode, Header[] headers, byte[] btResponse, Throwable throwable) {
				IsRunning = false;
				// Failures stay silent unless ErrMsg is non-null. The one- and two-argument
				// overloads pass null, so only three-argument callers can get the network-error
				// dialog.
				if( ErrMsg != null ) {
					new iosAlertDialog(MainActivity.Instance()).builder().setTitle("网络故障").setMsg(ErrMsg).setCancelable(true).show();
				}
			}
		});
	}

	/**
	 * Posts mode GrantToUseT and stores only the Grant part of the reply. It skips the popup
	 * handling and the IsRunning guard, so it can run beside a startup request. OnResult runs on
	 * every completion path: failure, null body, null parse result or success.
	 */
	public void OnlyQueryGrant(Runnable OnResult) {
		final RequestParams postData = new RequestParams();
		postData.setUseJsonStreamer(true);
		postData.put("uid", CFuncCommon.Uid);
		postData.put("phone", "And");
		postData.put("MANUFACTURER", Build.MANUFACTURER);
		postData.put("BRAND", Build.BRAND);
		postData.put("Version", 232);
		postData.put("IsWifi", CAutoApp.isWifiConnected());
		postData.put("Mode", "GrantToUseT");

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		client.setTimeout(3000);
		client.post("http://api.example/tsvr/DispOptionStartUP", postData, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, byte[] btResponse) {
				if( btResponse == null ) {
					DoRunnable(OnResult);
					return;
				}
				JSONObject objectData = JSON.parseObject(new String(btResponse));
				if( objectData == null ) {
					DoRunnable(OnResult);
					return;
				}
				JSONObject jGrantInfo = objectData.getJSONObject("Grant");
				CPayManager.Instance().SaveGrantInfo(jGrantInfo);
				DoRunnable(OnResult);
			}
			public void onFailure(int statusCode, Header[] headers, byte[] btResponse, Throwable throwable) {
				DoRunnable(OnResult);
			}
		});
	}

	/**
	 * Null-tolerant runner shared by the callbacks above.
	 */
	static void DoRunnable(Runnable OnResult) {
		if( OnResult != null ) {
			OnResult.run();
		}
	}

	private WeakReference<Runnable> GrantToUseTCallback;
	/**
	 * Runs the callback only if it was set and is still reachable. The weak reference means its
	 * owner must keep the Runnable alive.
	 */
	public void DoGrantToUseTCallback()
	{
		if( GrantToUseTCallback == null ) return;
		Runnable runnableGTN = GrantToUseTCallback.get();
		DoRunnable(runnableGTN);
	}

}
