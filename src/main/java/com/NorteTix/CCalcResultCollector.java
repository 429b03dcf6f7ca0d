package com.NorteTix;

import android.util.Log;

import com.AndKernel.CCalcResults;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CRPMTestReport;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.CTestInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Collects a session's one-second results into the report being recorded (RaldaTo) and the live
 * analysis (RealTimeCalc). A report ends at Close, after a result passed as last (the next one
 * starts another report of the session: same StartworkingSeq), or, for the box
 * (Storage2ByteArray), every 600 tests; an ended report is appended to its day's file (unless
 * !IsStorageData) and, for the box, kept serialised in StorageByteArray.
 */
public class CCalcResultCollector {
    static CCalcResultCollector Self;
    public CTestInfo TestInfo = new CTestInfo();
    public boolean EnableLBS = true, IsStorageData = true, Storage2ByteArray = false;
    public byte[] StorageByteArray;
    public CRPMTestReport RaldaTo = new CRPMTestReport();
    public CRealTimeCalc RealTimeCalc = new CRealTimeCalc();
    public int GPSSpeed = -1, MaxGPSSpeed = 0, Summery_DrivingTime = 0;
    public double Summery_TotalDistance = 0;
    double Lat, Lng;
    int Seq = -1;
    boolean Ended = false;

    public static synchronized CCalcResultCollector Instance() {
        if (Self == null) Self = new CCalcResultCollector();
        return Self;
    }

    public int GetGPSSpeed() {
        return GPSSpeed;
    }

    public double GetLat() {
        return Lat;
    }

    public double GetLng() {
        return Lng;
    }

    static String S(String s) {
        return s == null ? "" : s;
    }

    void Begin() {
        long t = CAutoApp.currentTimeMillis();
        if (Seq < 0) Seq = NextSeq(t);
        CTestInfo i = TestInfo;
        String n = S(i.TaskName), d = S(i.Desc);
        Proto1Che8.TRPMTestReport.Builder b = RaldaTo.RaldaTo.setTimeStamp(t).setStartworkingSeq(Seq);
        if (!S(CAutoApp.PhoneModel).isEmpty()) b.setPhoneModel(CAutoApp.PhoneModel);
        if (!(n + d).isEmpty()) b.setDesc(n.isEmpty() ? d : d.isEmpty() ? n : n + "\n" + d);
        if (!S(i.ProfTaskId).isEmpty()) b.setProfTaskId(i.ProfTaskId);
        if (!S(i.Position).isEmpty()) b.setPosition(i.Position);
        if (!S(i.CarType).isEmpty()) b.setCarType(i.CarType);
        if (!S(i.CarModel).isEmpty()) b.setCarModel(i.CarModel);
        if (!S(i.CarAge).isEmpty()) b.setCarAge(i.CarAge);
        if (!S(i.CarDesc).isEmpty()) b.setCarDesc(i.CarDesc);
    }

    /** A day's sessions are numbered from 0, in the order of its file. */
    static int NextSeq(long t) {
        int s = 0;
        try (java.io.InputStream in = new java.io.FileInputStream(CStorageManager.ToFileName(CStorageManager.TimeStamp2DateNum(t)))) {
            Proto1Che8.TRPMTestReport p;
            while ((p = Proto1Che8.TRPMTestReport.parseDelimitedFrom(in)) != null) s = p.getStartworkingSeq() + 1;
        } catch (IOException e) {
        }
        return s;
    }

    public void RecvData(CCalcResults r) {
        RecvData(r, false);
    }

    public synchronized void RecvData(CCalcResults r, boolean Last) {
        if (Ended) Save();
        GPSSpeed = r.GPSSpeed;
        Lat = r.Lat;
        Lng = r.Lng;
        if (GPSSpeed > 0) {
            MaxGPSSpeed = Math.max(MaxGPSSpeed, GPSSpeed);
            Summery_DrivingTime++;
            Summery_TotalDistance += GPSSpeed / 3.6;
        }
        Proto1Che8.TRPMTestReport.Builder b = RaldaTo.RaldaTo;
        if (b.getRPMTestCount() == 0) Begin();
        Proto1Che8.TRPMTest.Builder t = Proto1Che8.TRPMTest.newBuilder().setGPSSpeed(r.GPSSpeed);
        if (EnableLBS && (Lat != 0 || Lng != 0)) t.setLat(Lat).setLng(Lng);
        if (r.ResultMotion != null) t.setResultMotion(Proto1Che8.TResultMotion.newBuilder().setG((float) r.ResultMotion.g)
                .setZd((float) r.ResultMotion.zd).setXYD((float) r.ResultMotion.xyd));
        if (r.ResultSensor != null) {
            t.setResultSensor(Proto1Che8.TResultSensor.newBuilder().setRPM(r.ResultSensor.RPM)
                    .setRPMPSD(r.ResultSensor.RPMPSD).setSumPSD(r.ResultSensor.SumPSD));
            if (r.ResultSensor.FS > 0) b.setFS((float) r.ResultSensor.FS);
        }
        if (r.ResultWav != null) t.setResultWav(Proto1Che8.TResultWav.newBuilder().setRPM(r.ResultWav.RPM));
        Proto1Che8.TRPMTest Test = t.build();
        b.addRPMTest(Test);
        RealTimeCalc.Calc(Test);
        Ended = Last || (Storage2ByteArray && b.getRPMTestCount() >= 600);
    }

    /** Drops the results so far (the start-up seconds). */
    public synchronized void ClearRPMTest() {
        RaldaTo.RaldaTo.clearRPMTest();
        RealTimeCalc = new CRealTimeCalc();
    }

    /** Drops the last n results (the phone being picked up at the end). */
    public synchronized void RemoveLastRPMTest(int n) {
        Proto1Che8.TRPMTestReport.Builder b = RaldaTo.RaldaTo;
        ArrayList<Proto1Che8.TRPMTest> Keep = new ArrayList<>(b.getRPMTestList().subList(0, Math.max(0, b.getRPMTestCount() - n)));
        b.clearRPMTest().addAllRPMTest(Keep);
    }

    /** Ends the session: stores the report, the next result starts a new session. */
    public synchronized void Close() {
        Save();
        Seq = -1;
        GPSSpeed = -1;
        MaxGPSSpeed = Summery_DrivingTime = 0;
        Summery_TotalDistance = 0;
        RealTimeCalc = new CRealTimeCalc();
        IsStorageData = true;
        Storage2ByteArray = false;
    }

    void Save() {
        Ended = false;
        Proto1Che8.TRPMTestReport.Builder b = RaldaTo.RaldaTo;
        RaldaTo = new CRPMTestReport();
        if (b.getRPMTestCount() == 0) return;
        double g = 0;
        int n = 0;
        for (Proto1Che8.TRPMTest t : b.getRPMTestList())
            if (t.getResultMotion().getG() > 0) {
                g += t.getResultMotion().getG();
                n++;
            }
        if (n > 0) b.setG((float) (g / n));
        Proto1Che8.TRPMTestReport r = b.build();
        if (Storage2ByteArray) StorageByteArray = r.toByteArray();
        if (!IsStorageData) return;
        // The day file is a sequence of length-delimited reports (see CStorageDetail).
        try (OutputStream o = new FileOutputStream(CStorageManager.ToFileName(CStorageManager.TimeStamp2DateNum(r.getTimeStamp())), true)) {
            r.writeDelimitedTo(o);
        } catch (IOException e) {
            Log.e("IxneRel", "CCalcResultCollector.Save", e);
            return;
        }
        if (CStorageManager.Instance() != null) CStorageManager.Instance().LoadStorageDir();
    }
}
