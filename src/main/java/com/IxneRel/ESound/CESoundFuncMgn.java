/*
 * Prepares the sound feature and drives the playback service. The constructor creates the service
 * command object and, when the stored version mark is below 232, copies three asset folders into
 * the files directory and raises the mark. Start opens the service and sends the start command
 * from the open callback, while SwitchMusic sends it straight away to a service that is already
 * open. Both report the running sound to the server, and ReportESoundWork keeps a 60-second
 * repeating report going through hdlNotifyStartWork until a status 2 call cancels it.
 */
package com.IxneRel.ESound;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;

import com.NorteTix.CAutoMgrServiceCmd;
import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.AssetCopyUtil;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import net.bravevel.app.ui.dialog.WaitDialog;

public class CESoundFuncMgn
{
    Context MyContext;
    Handler UIHandler;
    static String LastWorkESId = "";
    static long LastWorkTime = 0;
    long BeginWorkTime = 0;
    ShowMediaReadingWaitDialog showMediaReadingWaitDialog = new ShowMediaReadingWaitDialog();
    public CESoundFuncMgn(Context MyContext, Handler UIHandler)
    {
        this.MyContext = MyContext;
        this.UIHandler = UIHandler;
        CAutoMgrServiceCmd.CreateNew(MyContext);
    	/*
		 * 复制声浪资源到文件中
		 */
        int ESoundWav_Version = Preferences.getInt("ESoundWav.Version", 0);
        // Copying happens only while the mark is below 232; once it is saved, the constructor just
        // creates the service command object.
        if( ESoundWav_Version < 232 )
        {
            AssetCopyUtil.copyAssetDirectoryToFilesDir(MyContext,"ESoundWav", true);
            Preferences.saveInt("ESoundWav.Version", 232);

            AssetCopyUtil.copyAssetDirectoryToFilesDir(MyContext,"ESoundConfig", true);

            AssetCopyUtil.copyAssetDirectoryToFilesDir(MyContext,"ESoundSimConfig", true);
        }
    }

    void Start(final JSONObject music, final int musicIdx)
    {
        CAutoMgrServiceCmd.Instance().IsESound = true;
        CAutoMgrServiceCmd.Instance().Open(MyContext, UIHandler, true, false, false, true,new Runnable() {
            @Override
            public void run()
            {
                // The wait counter and the start command run only after the service has opened.
                showMediaReadingWaitDialog.ShowstartWaiting();
                CAutoMgrServiceCmd.Instance().ServiceSendStartCmd(music, musicIdx,20);
            }
        });
        ReportESoundWork(music,0);
    }
    void SwitchMusic(final JSONObject music, final int musicIdx)
    {
        showMediaReadingWaitDialog.ShowstartWaiting();
        CAutoMgrServiceCmd.Instance().ServiceSendStartCmd(music, musicIdx,20);
        ReportESoundWork(music,1);
    }
    void ServiceSendSeekCmd(int filePos)
    {
        CAutoMgrServiceCmd.Instance().ServiceSendSeekCmd( filePos) ;
    }
    class ShowMediaReadingWaitDialog
    {
        WaitDialog waitDialog;
        Handler waitDialogHdl = new Handler();
        int waitDialogNum = 0;
        /**
         * The counter rises only from zero, so repeated calls leave it at 1.
         */
        void ShowstartWaiting()
        {
            if (waitDialogNum > 0) return;
            waitDialogNum++;
        }
        void DismissWaiting() {
            // Returns without touching the counter when no dialog exists.
            if (waitDialog == null) return;
            waitDialogNum--;
            {
                waitDialogHdl.removeCallbacksAndMessages(null);
                waitDialog.dismiss();
            }
        }
    }
    Handler hdlNotifyStartWork = new Handler();
    public void ReportESoundWork(final JSONObject music, final int ReportTimes)
    {
        // Times are in seconds since the epoch.
        long TimeNow = System.currentTimeMillis()/1000;
        final String ESId = Util.getString(music, "ESId");
        // A status 1 or 2 call with no earlier start still reports a begin time by taking the
        // current one.
        if(BeginWorkTime == 0)
        {
            BeginWorkTime = TimeNow;
        }
        // Example: Start at 1000 s sends status 0 with BeginWorkTime 1000 and schedules status 1
        // at 1060, 1120 and so on, each call replacing the pending one. A status 2 call cancels
        // the repeats, sends once and then zeroes BeginWorkTime.
        if(ReportTimes == 0)
        {
            hdlNotifyStartWork.removeCallbacksAndMessages(null);
            BeginWorkTime = TimeNow;
            hdlNotifyStartWork.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    ReportESoundWork(music,1);
                }
            }, 60000);
        }
        else  if(ReportTimes == 1)
        {
            hdlNotifyStartWork.removeCallbacksAndMessages(null);
            hdlNotifyStartWork.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    ReportESoundWork(music,1);
                }
            }, 60000);
        }
        else  if(ReportTimes == 2)
        {
            hdlNotifyStartWork.removeCallbacksAndMessages(null);
        }

        // SensorName stays empty on devices without a gyroscope.
        String SensorName = "";
        SensorManager sm;
        sm = (SensorManager) MyContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscopeSen = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscopeSen != null) {
            SensorName = String.format("%s/%s/%s", Build.MODEL, gyroscopeSen.getVendor(), gyroscopeSen.getName());
        }
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", CAutoApp.GenUinStr());
        params.put("phone", "And");
        params.put("StorageCount", 0);
        params.put("Version", 232);
        params.put("IsWifi",0);
        params.put("CMD", "ReportESoundWork");
        params.put("SensorName", SensorName );
        params.put("ESId", ESId );
        params.put("Time", TimeNow);
        params.put("DrivingMetre", CAutoMgrServiceCmd.Instance().GPSDataSummery.DrivingMetre);
        // Driving time is converted from milliseconds to seconds.
        params.put("DrivingTime", CAutoMgrServiceCmd.Instance().GPSDataSummery.DrivingTime/1000L);
        params.put("Status", ReportTimes);
        params.put("BeginWorkTime", BeginWorkTime);

        // The reset comes after the value is put into params, so the final report still carries
        // the begin time.
        if(ReportTimes == 2)
        {
            BeginWorkTime = 0;
        }

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.setTimeout(6000);
        asyncHttpClient.post("https://api.sample.example/tsvr/NewESound", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(int s, Header[] headers, byte[] buf, Throwable throwable) {
            }
            @Override
            public void onSuccess(int s, Header[] headers, byte[] buf)
            {
            }
        });
    }

}
