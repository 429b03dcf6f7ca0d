/*
 * Uploads the current day's driving and engine statistics to a remote ranking service. Init
 * triggers an upload once, posted to the calling thread's looper, and again each time the
 * CTodayString instance reports a change. DoUploadRankData fetches today's CStorageDetail and
 * passes its motion analysis on. UploadRankData checks connectivity and stores the day's timestamp
 * in the "Config" preferences under "RankDrv.<datenum>". It then posts a driving-statistics
 * request and, if an RPM source is valid, a second personal request. Both requests share one
 * response handler.
 */
package com.IxneRel.Rank;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CMotionAnylize;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageDetailAnylize;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Main.CTodayString;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.api.remote.OSChinaApi;

public class CUploadRankData {
	long DateNum = 0;

	/**
	 * Both callbacks are empty, so the server's responses and any failures of either upload are
	 * discarded.
	 */
	AsyncHttpResponseHandler hdlnotused = new AsyncHttpResponseHandler() {
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		}

		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};

	public void Init() {
		// new Handler() binds to the calling thread's looper, so Init must run on a looper thread;
		// the first upload happens after the current message finishes, not inside Init.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				DoUploadRankData();
			}
		});

		CTodayString.Instance().AddChangedListen(new Runnable() {
			public void run() {
				DoUploadRankData();
			}
		});
	}

	void DoUploadRankData() {
		CStorageDetail Today = CTodayString.Instance().GetStorageDetail();

		// With no detail for today, SetLastValidDay is called and nothing is uploaded.
		if (Today == null) {
			CTodayString.Instance().SetLastValidDay();
		}

		if (Today == null)
			return;

		// Only MotionAnylize is taken from this result; UploadRankData computes the detail
		// analysis again itself.
		CStorageDetailAnylize TodayDetailAnylize = Today.CalcStorageDetailAnylize(false);

		UploadRankData(Today, TodayDetailAnylize.MotionAnylize);
	}

	/**
	 * Resets the stored upload timestamp for the key built from this object's DateNum field, in
	 * the same "Config" file that UploadRankData writes.
	 */
	void ClearLocalRecordFlag() {
		Context ctx = CAutoApp.MyContext;
		final SharedPreferences sharedPreferences = ctx.getSharedPreferences("Config", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		String FieldName = "RankDrv." + DateNum;
		editor.putLong(FieldName, 0);
		editor.commit();
	}

	public void UploadRankData(CStorageDetail Detail, CMotionAnylize AnylizerMotion) {
		// Without a network this returns before any preference write, so the stored timestamp
		// changes only when an upload is attempted.
		if (!CAutoApp.isNetworkConnected())
			return;

		CStorageDetailAnylize DetailAnylize = Detail.CalcStorageDetailAnylize(false);

		Context ctx = CAutoApp.MyContext;
		final SharedPreferences sharedPreferences = ctx.getSharedPreferences("Config", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		String FieldName = "RankDrv." + Detail.DateNum;
		long UploadedTimeStamp = sharedPreferences.getLong(FieldName, 0);


		long TimeStamp = Detail.GetTimeStamp();

		// Remember the timestamp of the day being uploaded
		editor.putLong(FieldName, Detail.GetTimeStamp());
		// commit writes synchronously before either request is sent, so the timestamp stays
		// recorded even if the upload later fails.
		editor.commit();



		RequestParams param = new RequestParams();


		param.put("datenum", Detail.DateNum);

		param.put("drivingtime", AnylizerMotion.drivingtime);

		// Speed figures are cast to int, dropping the fraction: a maximum of 57.9 is sent as 57.
		param.put("maxspeed", (int)DetailAnylize.XYAnylizer.Speed0Avg.GetMax());

		param.put("avgspeed", (int)DetailAnylize.XYAnylizer.Speed0Avg.GetAvg());
		param.put("avgspeedtotal", (int)DetailAnylize.XYAnylizer.Speed0Avg.GetSum());
		param.put("numspeed", DetailAnylize.XYAnylizer.Speed0Avg.GetNum());

		param.put("drivingnum", DetailAnylize.XYAnylizer.AccAvg.GetNum());

		// Driftage0 is always 0, and the single DianBoNum count is sent under the three keys that
		// follow.
		param.put("Driftage0", 0x00);
		param.put("Driftage1", DetailAnylize.XYAnylizer.DianBoNum);
		param.put("NDriftage", DetailAnylize.XYAnylizer.DianBoNum);
		param.put("NDriftageP", DetailAnylize.XYAnylizer.DianBoNum);

		// The LBrakeStep count fills three keys, while StrikeNum alone takes the HBrakeStep count.
		param.put("DodgeNum", DetailAnylize.XYAnylizer.LBrakeStep.GetNum());
		param.put("HitNum", DetailAnylize.XYAnylizer.LBrakeStep.GetNum());
		param.put("HitFlyNum", DetailAnylize.XYAnylizer.LBrakeStep.GetNum());

		param.put("StrikeNum", DetailAnylize.XYAnylizer.HBrakeStep.GetNum());


		param.put("HP", AnylizerMotion.HP);
		param.put("Hurt", AnylizerMotion.Hurt);

		param.put("drivingMinute", AnylizerMotion.drivingtime / 60);
		param.put("drivingMetre", AnylizerMotion.drivingMetre);
		// Scaled by 10000.0, so the value sent is a double: a score of 0.85 goes as 8500.0.
		param.put("score", AnylizerMotion.score * 10000.0);

		OSChinaApi.UploadRankDrv(param, hdlnotused);

		RequestParams param2 = new RequestParams();

		param2.put("datenum", Detail.DateNum);
		param2.put("RPMPSD", DetailAnylize.GetRPMPSD());
		param2.put("RunningRPMPSD", DetailAnylize.RunningRPMPSD);
		param2.put("zd", DetailAnylize.XYAnylizer.GripAvg.GetAvg());
		// The RPM source is chosen in order: wave analysis when IsWavValid, then sensor average
		// with RPMJitter set to -1 as a marker, otherwise the personal request is skipped
		// entirely. The driving request has already been sent by then.
		if (DetailAnylize.IsWavValid()) {
			param2.put("RPM", DetailAnylize.rpmavg());
			param2.put("RPMJitter", DetailAnylize.rpmjitter());
		} else if (DetailAnylize.IsSensorValid()) {
			param2.put("RPM", DetailAnylize.sensorrpmavg());
			param2.put("RPMJitter", -1);
		} else {
			return;
		}
		param2.put("SensorRPM", DetailAnylize.sensorrpmavg());
		// DayCount and BeginDateNum describe all stored days, with the date at index 0, not just
		// the day being uploaded.
		param2.put("DayCount", CStorageManager.Instance().GetStorageCount());
		param2.put("BeginDateNum", CStorageManager.Instance().GetDateNum(0));
		param2.put("SumPSD", DetailAnylize.GetSumPSD());
		param2.put("Latitude", AnylizerMotion.Latitude);
		param2.put("Longitude", AnylizerMotion.Longitude);
		param2.put("Phone", "Android");

		OSChinaApi.UploadRankPersonal(param2, hdlnotused);
	}
};
