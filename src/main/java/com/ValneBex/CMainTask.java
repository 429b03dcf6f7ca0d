package com.ValneBex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.AndKernel.CCalcResults;
import com.NorteTix.CAutoMgr;
import com.NorteTix.CCalcResultCollector;
import com.NorteTix.CFuncBeepPlayer;
import com.NorteTix.CFuncLedStatus;
import com.IxneRel.Common.NoneLeakHandler;
import com.IxneRel.Common.Util;
import com.PrisaTro.CCalcResultMotion;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.CTestInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class CMainTask {
	private Context MyContext = null;

	CMainTask(Context context) {
		MyContext = context;
	}
	public void Close() {

		CAutoMgr.Instance().Close(new Runnable() {
			@Override
			public void run() {
				UQBoxTcpSvr.Instance().StopRunning();
			}
		});
	}

	int TestNum = 0;
	int ZeroNum = 0;
	int DataNum = 0;

	private CUIHandler UIHandler = null;

	private void StartWorking() {
		TestNum = 0;
		DataNum = 0;
		ZeroNum = 0;

		// 读取配置
		SharedPreferences setting = MyContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
		boolean EnableBeep = setting.getBoolean("EnableBeep", true);
		final boolean EnableLBS = setting.getBoolean("EnableLBSFlag", true);
		CFuncBeepPlayer.Instance().EnableBeep = EnableBeep;

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				CAutoMgr.Instance().SetEnableWav(true);

				CTestInfo TestInfo = new CTestInfo();
				TestInfo.TaskName = "后台路测";
				TestInfo.EnableLBS = EnableLBS;
				CAutoMgr.Instance().Open(MyContext, UIHandler, TestInfo, 20,
						true);

				if (CAutoApp.PhoneModel.equalsIgnoreCase("UQBox"))
					CAutoMgr.Instance().ResultCollector.Storage2ByteArray = true;
			}
		}, 100);
	}

	void ReStartWorking() {
		CAutoMgr.Instance().Close(new Runnable() {
			public void run() {
				ReLoadStorageDir();
				StartWorking();
			}
		});
	}

	void ReLoadStorageDir() {

		if (DataNum >= 30) {
			CStorageManager.Instance().LoadStorageDir();
			CTestDataUpload.Instance().Upload();
		}

		DataNum = 0;
		ZeroNum = 0;
		CFuncLedStatus.Instance().Led("3", 500);
	}

	void handleCalcDataMessage(Message msg) {
		CheckNet();

		CCalcResultCollector ResultCollector = CAutoMgr.Instance().ResultCollector;
		if (ResultCollector == null)
			return;

		int LastDateNum = CStorageManager.TimeStamp2DateNum(System
				.currentTimeMillis());
		int DateNum = CAutoMgr.Instance().getDateNum();
		if (DateNum != 0 && DateNum != LastDateNum) {
			ReStartWorking();
			return;
		}

		CCalcResults r = (CCalcResults) msg.obj;
		if (r == null)
			return;

		if (r.ResultSensor.RPMPSD == 0)
			ZeroNum++;
		else
			ZeroNum = 0;
		if (ZeroNum >= 5) {
			ReLoadStorageDir();
			return;
		}

		UQBoxTcpSvr.Instance().NofifyCalcResults(r);

		if (TestNum ==  8) {
			ResultCollector.ClearRPMTest();
			CAutoApp.ShortTips("剔除前8秒数据");
		}

		if (TestNum < 60) {
			r.ResultMotion = new CCalcResultMotion();
			r.ResultMotion.g = 9.80;
		}

		TestNum++;
		DataNum++;

		if (r.ResultSensor.RPMPSD <= 0)
			return;

		ResultCollector.RecvData(r, false);
		if (ResultCollector.StorageByteArray != null) {

			UQBoxTcpSvr.Instance().Send(1, ResultCollector.StorageByteArray);
			ResultCollector.StorageByteArray = null;
		}
	}

	void CheckNet() {

		boolean IsConnected = CAutoApp.isNetworkConnected();
		if (IsConnected)
			return;

		int err = (TestNum % 20);
		if (CFuncLedStatus.Instance().LedWaitNum() > 3)
			return;

		CFuncLedStatus.Instance().LedForceWait("3", 1300);
		CFuncLedStatus.Instance().LedForceWait("0", 1000);
		CFuncLedStatus.Instance().LedForceWait("2", 1300);
		CFuncLedStatus.Instance().LedForceWait("0", 1000);
	}

	String IMSI, IMEI, PhoneNumber;

	void Init() {
		BluetoothAdapter bm = BluetoothAdapter.getDefaultAdapter();
		if (bm != null) {
			String DeviceName = bm.getName();
			Log.e("UQBox",
					String.format("My Device Name[%s]", DeviceName));
			if (DeviceName.equalsIgnoreCase("ccf")
					|| DeviceName.equalsIgnoreCase("UQBox")) {
				CAutoApp.PhoneModel = "UQBox";
				DeviceName = "领驾宝盒";
			}

			if (CAutoApp.PhoneModel.equalsIgnoreCase("UQBox")
					|| DeviceName.contains("领驾宝盒"))
				InitUQBox();
		}

		IMSI = Util.CheckNull(IMSI);
		IMEI = Util.CheckNull(IMEI);
		PhoneNumber = Util.CheckNull(PhoneNumber);

		ReportStartUP(IMSI, IMEI, PhoneNumber);
		UQBoxTcpSvr.Instance().IMEI = IMEI;
		UQBoxTcpSvr.Instance().IMSI = IMSI;
		Log.e("IxneRel",
				String.format(
						"uid[%s] phonemodel[%s] IMSI[%s] IMEI[%s] PhoneNumber[%s]",
						CAutoApp.PhoneId, CAutoApp.PhoneModel, IMSI, IMEI,
						PhoneNumber));

		CTestDataUpload.Instance().Upload();
		UIHandler = new CUIHandler(this);
		StartWorking();
	}

	public void ReportStartUP(String IMSI, String IMEI, String PhoneNumber) {
		int cnt = 0;
		if (CStorageManager.Instance() != null)
			cnt = CStorageManager.Instance().GetStorageCount();

		RequestParams params = new RequestParams();
		params.setUseJsonStreamer(true);
		params.put("uid", CAutoApp.PhoneId);
		params.put("phone", "And");
		params.put("StorageCount", cnt);
		params.put("IMSI", IMSI);
		params.put("PhoneNumber", PhoneNumber);
		params.put("phonemodel", CAutoApp.PhoneModel);
		SharedPreferences setting = MyContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
		params.put("EnableBeep",
				setting.getBoolean("EnableBeep", true));

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(60000);
		String url = "http://p.vendor.example/tsvr/DispOptionStartUP";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				HdlReportStartUPRsp(responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	void HdlReportStartUPRsp(byte[] responseBody) {
		if (null == responseBody)
			return;

		String temp = new String(responseBody);
		JSONObject jo = JSON.parseObject(temp);
		if (null == jo)
			return;

		if (jo.containsKey("EnableLBS")) {
			Boolean EnableLBS = jo.getBoolean("EnableLBS");
			EnableLBS = Util.CheckNull(EnableLBS);
			CAutoMgr.Instance().SetEnableLBS(EnableLBS);
		}

		String UQBoxSvr = jo.getString("UQBoxSvr");
		UQBoxSvr = Util.CheckNull(UQBoxSvr);

		Integer UQBoxSvrPort = jo.getInteger("UQBoxSvrPort");
		UQBoxSvrPort = Util.CheckNull(UQBoxSvrPort);
		UQBoxTcpSvr.Instance().SetHostName(UQBoxSvr, UQBoxSvrPort);

		Boolean IsEnableUQBoxSvr = jo.getBoolean("IsEnableUQBoxSvr");
		IsEnableUQBoxSvr = Util.CheckNull(IsEnableUQBoxSvr);
		if (IsEnableUQBoxSvr)
			UQBoxTcpSvr.Instance().StartWorking("");

        JSONObject WifiAp = jo.getJSONObject("WifiAp");
        if (WifiAp != null  &&  WifiAp.size() > 0){
            Boolean Enable = WifiAp.getBoolean("Enable");
            Enable = Util.CheckNull(Enable);
            String ssid = WifiAp.getString("ssid");
            ssid = Util.CheckNull(ssid);
            String password = WifiAp.getString("password");
            password = Util.CheckNull(password);

            EnableWifiAp(MyContext, Enable, ssid, password);
        }


	}

	private void ShowNotificationCancle() {
		NotificationManager mNM = (NotificationManager) MyContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancelAll();
	}

	void InitUQBox() {
		EnableGPS(true);
	}

	void EnableGPS(boolean Enable) {
		boolean bGPSEnable = Settings.Secure.isLocationProviderEnabled(
				MyContext.getContentResolver(),
				LocationManager.GPS_PROVIDER);

		if (bGPSEnable)
			Log.e("UQBox", String.format("====GPS_PROVIDER Enable"));
		else
			Log.e("UQBox", String.format("====GPS_PROVIDER Disable"));

		if (Enable == bGPSEnable)
			return;

		Intent intent = new Intent();
		intent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		intent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent pending = PendingIntent.getBroadcast(MyContext, 0,
					intent, 0);
			pending.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

		bGPSEnable = Settings.Secure.isLocationProviderEnabled(
				MyContext.getContentResolver(),
				LocationManager.GPS_PROVIDER);
		if (bGPSEnable)
			Log.e("UQBox", String.format("====GPS_PROVIDER Enable"));
		else
			Log.e("UQBox", String.format("====GPS_PROVIDER Disable"));
	}

    public static void EnableWifiAp(Context MyContext, Boolean Enable, String ssid, String password){

        if (ssid.isEmpty())
            return;

        SharedPreferences setting = MyContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("WifiAp.ssid", ssid);
        editor.putString("WifiAp.password", password);
        editor.commit();

        WifiAp.setWifiApEnabled(CAutoApp.MyContext, ssid, password, Enable);
    }

	static class CUIHandler extends NoneLeakHandler<CMainTask> {
		public CUIHandler(CMainTask ref) {
			super(ref);
		}

		@Override
		public void handleMessage(Message msg, CMainTask ref) {
			try {
				ref.handleCalcDataMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
