package com.PrisaTro;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * Java face of the native kernel libPrisaTro. Anylizer is the native handle (OpenNoStart .. Close);
 * the natives write the results into the fields below.
 */
public class CPrisaTroJni {
    static {
        System.loadLibrary("PrisaTro");
    }

    public static Handler UIHandlerRPC = null;// 内核消息的接收者
    public static int FSAcc = 0;// 加速度传感器采样率
    public static String BaseStorageDir = "";
    public long Anylizer = 0;
    public int ESoundGear = 0, ESoundRPM = 0;
    public boolean InHand = false;// 手持: the phone turned away from where it lay at the start
    public CCalcResultSensor CalcResultSensor = new CCalcResultSensor();
    public CCalcResultWav CalcResultWav = new CCalcResultWav();
    public CCalcResultMotion CalcResultMotion = new CCalcResultMotion();
    public double[] FFTSpectrum, FFTSpectrum2, FFTSpectrum3, FFTSpectrum4;

    public static void SetBaseStorageDir(String Dir) {
        BaseStorageDir = Dir;
    }

    public native void OpenNoStart(int EngineType, int FS, int SensorType);
    public native void Close();
    public native void StopCalc();
    public native void OpenStorageFile(String BaseName);
    public native void PushWav(short[] data);
    public native void PushAcc(long TimeNs, float x, float y, float z);
    /** Waits for the next second of data, computes it; non-zero once StopCalc was called. */
    public native int DoCalc(int GPSSpeed, double Lat, double Lng);
    public native double GetData(int i, int type);
    public native int GetDataIndex(int type);

    public native void StartEngineSoundThread(boolean IsRecvEngSound, boolean isAndroidSensor);
    public native void OpenEngineSoundFile(Context context, String FileName, boolean useNewAnalyzer);
    public native void EngineSoundInitNewFile(long h);
    public native void EngineSoundAddCfg(long h, String WavName, int b, int e, boolean CanInterrupted);
    public native void EngineSoundPlayWav(long h, String WavName);
    public native void PlayConstantSpeed(long h, boolean Play);
    public native float EngineSoundPushAccelY(int DataRecvType, float Value, int Version);
    public native void EngineSoundUpdateOutputStyle(int Style);

    native void Spectrum(int Mode, String File1, String File2, int Offset);

    public void CalcSensorFFTSpectrum(long h, String File, int N, int Offset) {
        Spectrum(0, File, File, Offset);
    }

    public void CompareSensorFFTSpectrum(long h, String File1, String File2, int Offset) {
        Spectrum(1, File1, File2, Offset);
    }

    public void TestCorrSensorFFTSpectrum(long h, String File, int Offset) {
        Spectrum(2, File, File, Offset);
    }

    public void CalcWavFFTSpectrum(long h, String File, int Offset) {
        Spectrum(3, File, File, Offset);
    }

    public void CompareWavFFTSpectrum(long h, String File1, String File2, int Offset) {
        Spectrum(4, File1, File2, Offset);
    }

    public void TestCorrWavFFTSpectrum(long h, String File, int Offset) {
        Spectrum(5, File, File, Offset);
    }

    /** Called by the kernel: Message(what, arg1, arg2, Bundle{"Msg": json}) to UIHandlerRPC. */
    static void PostRPC(int what, int arg1, int arg2, String json) {
        Handler h = UIHandlerRPC;
        if (h == null)
            return;
        Bundle b = new Bundle();
        b.putString("Msg", json);
        h.sendMessage(h.obtainMessage(what, arg1, arg2, b));
    }
}
