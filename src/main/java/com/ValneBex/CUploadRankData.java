/*
 * Uploads per-day driving statistics to a ranking service for up to the four most recent stored
 * days. Init posts DoUploadRankData to a Handler, which computes each day's analysis and calls
 * UploadRankData. For each day, UploadRankData first records the day's timestamp under a
 * "RankDrv." key in the "Config" preferences. It then fires two posts: driving metrics to
 * UploadRankDrv, and engine and sensor data to UploadRankPersonal. The second post is skipped when
 * neither wave nor sensor data is valid. Both responses are ignored.
 */
package com.ValneBex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CMotionAnylize;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageDetailAnylize;
import com.RaldaTo.CStorageManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class CUploadRankData
{

    long DateNum = 0;

    public void Init()
    {

        // A Handler built with no arguments binds to the calling thread's Looper, so Init must be
        // called on a thread that has one. The upload runs later, as a separate message on that
        // thread.
        Handler handler = new Handler();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                DoUploadRankData();
            }
        });

    }

    void DoUploadRankData()
    {
        // BeginDate is the count minus four. With 10 days, indices 6 to 9 are uploaded. With 2
        // days, indices -2 and -1 are skipped and 0 and 1 are uploaded. The loop stops at the
        // first null entry.
        int BeginDate = CStorageManager.Instance().GetStorageCount() - 4;
        for (int i = BeginDate; i < CStorageManager.Instance().GetStorageCount(); i++)
        {
            if (i >= 0)
            {
                CStorageDetail StorageDetail = CStorageManager.Instance().GetStorage(i);
                if (StorageDetail == null)
                    break;
                // Its MotionAnylize is passed on, while UploadRankData computes its own analysis
                // from the same StorageDetail.
                CStorageDetailAnylize StorageDetailAnylize = StorageDetail.CalcStorageDetailAnylize(false);
                UploadRankData(StorageDetail, StorageDetailAnylize.MotionAnylize);
            }
        }

    }

    /**
     * Writes 0 under the "RankDrv." key built from this object's DateNum field, in the same Config
     * preferences that UploadRankData writes to.
     */
    void ClearLocalRecordFlag()
    {
        SharedPreferences configPreferences = CAutoApp.MyContext.getSharedPreferences(
                "Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = configPreferences.edit();
        editor.putLong("RankDrv." + DateNum, 0);
        editor.commit();
    }

    /**
     * One response handler with empty callbacks is shared by both posts, so the results of the
     * posts are never read.
     */
    AsyncHttpResponseHandler hdlnotused = new AsyncHttpResponseHandler()
    {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response)
        {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error)
        {
        }
    };

    public void UploadRankData(CStorageDetail StorageDetail, CMotionAnylize MotionAnylize)
    {
        //Rank System Upload Data
        if (!CAutoApp.isNetworkConnected())
        {
            // When offline, returns before the preference write, so nothing is recorded and
            // nothing is sent for this day.
            return;
        }

        CStorageDetailAnylize StorageDetailAnylize = StorageDetail.CalcStorageDetailAnylize(false);
        SharedPreferences configPreferences = CAutoApp.MyContext.getSharedPreferences(
                "Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = configPreferences.edit();

        configPreferences.getLong("RankDrv." + StorageDetail.DateNum, 0);

        StorageDetail.GetTimeStamp();

        // Stores the day's timestamp under a key such as "RankDrv." plus the date number. commit
        // writes synchronously, so the record exists even if the posts below fail.
        editor.putLong("RankDrv." + StorageDetail.DateNum, StorageDetail.GetTimeStamp());
        editor.commit();

        {
            RequestParams params = new RequestParams();
            params.put("datenum", StorageDetail.DateNum);
            params.put("drivingtime", MotionAnylize.drivingtime);
            // The speed values are cast to int, which drops any fractional part before sending.
            params.put("maxspeed", (int) StorageDetailAnylize.XYAnylizer.Speed0Avg.GetMax());
            params.put("avgspeed", (int) StorageDetailAnylize.XYAnylizer.Speed0Avg.GetAvg());
            params.put("avgspeedtotal", (int) StorageDetailAnylize.XYAnylizer.Speed0Avg.GetSum());
            params.put("numspeed", StorageDetailAnylize.XYAnylizer.Speed0Avg.GetNum());
            params.put("drivingnum", StorageDetailAnylize.XYAnylizer.AccAvg.GetNum());
            params.put("Driftage0", 0);
            params.put("Driftage1", StorageDetailAnylize.XYAnylizer.DianBoNum);
            params.put("NDriftage", StorageDetailAnylize.XYAnylizer.DianBoNum);
            params.put("NDriftageP", StorageDetailAnylize.XYAnylizer.DianBoNum);
            params.put("DodgeNum", StorageDetailAnylize.XYAnylizer.LBrakeStep.GetNum());
            params.put("HitNum", StorageDetailAnylize.XYAnylizer.LBrakeStep.GetNum());
            params.put("HitFlyNum", StorageDetailAnylize.XYAnylizer.LBrakeStep.GetNum());
            params.put("StrikeNum", StorageDetailAnylize.XYAnylizer.HBrakeStep.GetNum());
            params.put("HP", MotionAnylize.HP);
            params.put("Hurt", MotionAnylize.Hurt);
            params.put("drivingMinute", MotionAnylize.drivingtime / 60);
            params.put("drivingMetre", MotionAnylize.drivingMetre);
            // The score is scaled by 10000 and sent as a Double, for example 0.8532 becomes
            // 8532.0.
            params.put("score", Double.valueOf(MotionAnylize.score * 10000.0));

            AsyncHttpClient client = new AsyncHttpClient();
            client.post("https://q.server.example/UQRank5/UploadRankDrv", params,
                    hdlnotused);
        }
        {
            RequestParams params = new RequestParams();
            params.put("datenum", StorageDetail.DateNum);
            params.put("RPMPSD", StorageDetailAnylize.GetRPMPSD());
            params.put("RunningRPMPSD", StorageDetailAnylize.RunningRPMPSD);
            params.put("zd", Double.valueOf(StorageDetailAnylize.XYAnylizer.GripAvg.GetAvg()));

            // The RPM source is chosen in order: wave data first, then sensor data, in which case
            // RPMJitter is sent as -1.
            if (StorageDetailAnylize.IsWavValid())
            {
                params.put("RPM", StorageDetailAnylize.rpmavg());
                params.put("RPMJitter", StorageDetailAnylize.rpmjitter());
            } else if (StorageDetailAnylize.IsSensorValid())
            {
                params.put("RPM", StorageDetailAnylize.sensorrpmavg());
                params.put("RPMJitter", -1);
            } else
            {
                // Returning here skips only the personal upload. The driving upload above has
                // already been posted.
                return;
            }
            params.put("SensorRPM", StorageDetailAnylize.sensorrpmavg());

            // DayCount and BeginDateNum describe the whole storage: the number of stored days and
            // the date number at index 0.
            params.put("DayCount", CStorageManager.Instance().GetStorageCount());
            params.put("BeginDateNum", CStorageManager.Instance().GetDateNum(0));
            params.put("SumPSD", StorageDetailAnylize.GetSumPSD());

            params.put("Latitude", Double.valueOf(MotionAnylize.Latitude));
            params.put("Longitude", Double.valueOf(MotionAnylize.Longitude));

            params.put("Phone", "Android");
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("https://q.server.example/UQRank5/UploadRankPersonal", params,
                    hdlnotused);
        }

    }

}
