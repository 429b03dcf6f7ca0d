package com.AndKernel;

import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;

import com.NorteTix.CAutoMgr;
import com.NorteTix.CGPSReader;
import com.NorteTix.CListenThreadWav;
import com.PrisaTro.CCalcResultMotion;
import com.PrisaTro.CCalcResultSensor;
import com.PrisaTro.CCalcResultWav;
import com.PrisaTro.CPrisaTroJni;

import java.io.File;

/**
 * 内核线程: one native analyzer fed by the microphone (CListenThreadWav), the accelerometer and GPS;
 * posts Message(arg1=1, obj=CCalcResults) to the handler for every result (about once a second),
 * then hands the result to CAutoMgr's driving analysis.
 */
public class CPrisaTroThread extends Thread implements SensorEventListener {
    public CPrisaTroJni PrisaTroJni = new CPrisaTroJni();
    public CGPSDataSummery GPSDataSummery = new CGPSDataSummery();
    public AssetManager Assets = null;
    CGPSReader GPS = new CGPSReader();
    CListenThreadWav WavThread = null;
    SensorManager SensorMgr = null;
    Handler UIHandler = null;
    double Metre = 0;
    /** Since the last result: sums of the lateral acceleration (m/s², the phone's X axis) and the gyroscope's Z (rad/s) */
    double YSum, RzSum;
    int YNum, RzNum;

    public void PrepareWorking(Context ctx, Handler hdl, int EngineType, int SensorType, boolean UseExtSensor) {
        UIHandler = hdl;
        PrisaTroJni.OpenNoStart(EngineType, 8000, SensorType);
        GPS.Open(ctx);
        // Stands for the kernel's native sensor read (no NDK sensor API on this host): the
        // accelerometer is read here and its samples are pushed into the kernel.
        SensorMgr = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = UseExtSensor || SensorMgr == null ? null : SensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (acc != null)
            SensorMgr.registerListener(this, acc, SensorType);
        Sensor gyro = acc == null ? null : SensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyro != null)
            SensorMgr.registerListener(this, gyro, SensorType);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent e) {
        if (e.sensor != null && e.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            RzSum += e.values[2];
            RzNum++;
            return;
        }
        PrisaTroJni.PushAcc(e.timestamp, e.values[0], e.values[1], e.values[2]);
        YSum += e.values[0];
        YNum++;
    }

    /** Hands the result to CAutoMgr's driving analysis with the averages of the samples since the last one (0 without samples). */
    void PassbyVD(CCalcResults r) {
        double YAvg1s, RzAvg1s;
        synchronized (this) {
            YAvg1s = YNum == 0 ? 0 : YSum / YNum;
            RzAvg1s = RzNum == 0 ? 0 : RzSum / RzNum;
            YSum = RzSum = 0;
            YNum = RzNum = 0;
        }
        CAutoMgr.Instance().VDEvents(r, YAvg1s, RzAvg1s, PrisaTroJni.InHand, UIHandler);
    }

    @Override
    public void onAccuracyChanged(Sensor s, int accuracy) {
    }

    /** Raw recording: <Dir>/<StartDate>.sen (accelerometer) and .wav (microphone). */
    public void OpenStorageFile(String Dir) {
        PrisaTroJni.OpenStorageFile(new File(Dir, CAutoMgr.StartDate).getAbsolutePath());
    }

    public void SetAssetManager(AssetManager am) {
        Assets = am;
    }

    public void startWav() {
        WavThread = new CListenThreadWav(PrisaTroJni);
        WavThread.start();
    }

    public void StopRunning() {
        PrisaTroJni.StopCalc();
        try {
            join();
        } catch (InterruptedException e) {
        }
        if (WavThread != null)
            WavThread.StopRunning();
        if (SensorMgr != null)
            SensorMgr.unregisterListener(this);
        GPS.Close();
        PrisaTroJni.Close();
    }

    @Override
    public void run() {
        long Last = System.currentTimeMillis();
        while (true) {
            Location l = GPS.GetLocation();
            int Speed = l == null || l.getSpeed() < 0 ? -1 : Math.round(l.getSpeed() * 3.6f);// km/h, -1 无GPS
            double Lat = l == null ? 0 : l.getLatitude(), Lng = l == null ? 0 : l.getLongitude();
            if (PrisaTroJni.DoCalc(Speed, Lat, Lng) != 0)
                break;
            long Now = System.currentTimeMillis(), dt = Now - Last;
            Last = Now;
            CGPSDataSummery G = GPSDataSummery;
            G.CurrGPSSpeed = Speed;
            G.MaxGPSSpeed = Math.max(G.MaxGPSSpeed, Speed);
            G.RunningTime += dt;
            if (Speed > 0) {
                G.DrivingTime += dt;
                Metre += Speed * dt / 3600.0;
                G.DrivingMetre = (long) Metre;
                if (Speed < 50)
                    G.DrivingTime50 += dt;
                else
                    G.DrivingTime50P += dt;
                if (Speed >= 80)
                    G.DrivingTime80 += dt;
            }

            CCalcResults r = new CCalcResults();
            r.ResultSensor = (CCalcResultSensor) PrisaTroJni.CalcResultSensor.clone();
            r.ResultWav = (CCalcResultWav) PrisaTroJni.CalcResultWav.clone();
            r.ResultMotion = (CCalcResultMotion) PrisaTroJni.CalcResultMotion.clone();
            r.GPSSpeed = Speed;
            r.Lat = Lat;
            r.Lng = Lng;
            UIHandler.sendMessage(UIHandler.obtainMessage(0, 1, 0, r));
            PassbyVD(r);
        }
    }
}
