package com.RaldaTo;

import com.PrisaTro.CSumAvg;
import com.PrisaTro.MathFunc;
import com.Proto1Che8.Proto1Che8;

import java.util.ArrayList;
import java.util.List;

/**
 * Analysis of one report. A test is idle below 5 km/h with CRPMTestReport.IsStopping, running
 * above 10 km/h or with IsRunning. Idle: RPM (average ± deviation) of microphone and sensor,
 * vibration of the quietest 5 idle seconds (RPMPSDBest, SumPSDBest). Running: mean vibration.
 */
public class CRPMTestReportAnylizer {
    public Proto1Che8.TRPMTestReport mRaldaTo;
    public CXYAnylizer XYAnylizer;
    public CEngineAnylizer EngineAnylizer;
    public CRPMJitterAnylizer RPMJitterAnylizer;
    public CRPMPSDAnylizer RPMPSDAnylizer = new CRPMPSDAnylizer();
    public CSumAvg SpeedSN = new CSumAvg(), GAvg = new CSumAvg();
    public int RPMPSDBest, SumPSDBest, RunningRPMPSD;
    final List<Integer> Wav = new ArrayList<>(), Sensor = new ArrayList<>();
    final CSumAvg Run = new CSumAvg();
    int WavNum, IdleNum, RunNum;

    /** Vibration bands of the running tests by speed (the wheels' frequency): LF < 40, MF < 80 km/h, HF. */
    public static class CRPMPSDAnylizer {
        public int RPMPSDBest, SumPSDBest, RunningRPMPSD;
        public CSumAvg LFPSDAvg = new CSumAvg(), MFPSDAvg = new CSumAvg(), HFPSDAvg = new CSumAvg();

        static String Msg(CSumAvg a, String Parts) {
            if (a.GetNum() == 0) return "-";
            return a.GetAvg() < 3000 ? "正常" : (a.GetAvg() < 5000 ? "偏高，关注" : "过高，检查") + Parts;
        }

        public String MFPSDMsg() {
            return Msg(MFPSDAvg, "传动轴/半轴/球笼");
        }

        public String HFPSDMsg() {
            return Msg(HFPSDAvg, "轮胎动平衡/轮毂轴承");
        }
    }

    public CRPMTestReportAnylizer(Proto1Che8.TRPMTestReport r, int Idx) {
        this(r, null, Idx);
    }

    /** Total: a day's CXYAnylizer this report's driving is added to, or null. Idx -1: a live report. */
    public CRPMTestReportAnylizer(Proto1Che8.TRPMTestReport r, CXYAnylizer Total, int Idx) {
        mRaldaTo = r;
        XYAnylizer = new CXYAnylizer(Idx, r.getTimeStamp());
        List<Integer> Idle = new ArrayList<>();
        List<int[]> Psd = new ArrayList<>();
        for (int i = 0; i < r.getRPMTestCount(); i++) {
            Proto1Che8.TRPMTest t = r.getRPMTest(i);
            XYAnylizer.Calc(t, i);
            int v = t.getGPSSpeed(), psd = t.getResultSensor().getRPMPSD();
            Proto1Che8.TResultMotion.Builder m = t.getResultMotion().toBuilder();
            if (v > 0) SpeedSN.Calc(v);
            if (m.getG() > 0) GAvg.Calc(m.getG());
            if (t.getResultWav().getRPM() > 0) WavNum++;
            boolean Ok = psd > 0 && psd < 1000000;
            if (v > 10 || CRPMTestReport.IsRunning(m)) {
                RunNum++;
                if (!Ok) continue;
                Run.Calc(psd);
                int s = t.getResultSensor().getSumPSD();
                (v < 40 ? RPMPSDAnylizer.LFPSDAvg : v < 80 ? RPMPSDAnylizer.MFPSDAvg : RPMPSDAnylizer.HFPSDAvg).Calc(s);
            } else if (v < 5 && CRPMTestReport.IsStopping(m)) {
                Idle.add(i);
                if (t.getResultWav().getRPM() > 0) Wav.add(t.getResultWav().getRPM());
                if (t.getResultSensor().getRPM() > 0) Sensor.add(t.getResultSensor().getRPM());
                if (Ok) Psd.add(new int[]{psd, t.getResultSensor().getSumPSD()});
            }
        }
        IdleNum = Idle.size();
        int w = Math.min(5, Psd.size());
        double Best = -1;
        for (int i = 0; w > 0 && i + w <= Psd.size(); i++) {
            double p = 0, s = 0;
            for (int k = i; k < i + w; k++) {
                p += Psd.get(k)[0];
                s += Psd.get(k)[1];
            }
            if (Best < 0 || p < Best) {
                Best = p;
                RPMPSDBest = (int) (p / w);
                SumPSDBest = (int) (s / w);
            }
        }
        RunningRPMPSD = (int) Run.GetAvg();
        RPMPSDAnylizer.RPMPSDBest = RPMPSDBest;
        RPMPSDAnylizer.SumPSDBest = SumPSDBest;
        RPMPSDAnylizer.RunningRPMPSD = RunningRPMPSD;
        EngineAnylizer = new CEngineAnylizer(Wav, Sensor);
        RPMJitterAnylizer = new CRPMJitterAnylizer(r, Idle, Idx);
        if (Total != null) Total.Merge(XYAnylizer);
    }

    static double[] D(List<Integer> l) {
        double[] d = new double[l.size()];
        for (int i = 0; i < d.length; i++) d[i] = l.get(i);
        return d;
    }

    /** Idle RPM from the microphone, 0 without. */
    public int GetRPM() {
        return Wav.isEmpty() ? 0 : (int) MathFunc.Avg(D(Wav));
    }

    public int GetRPMJitter() {
        double[] d = D(Wav);
        return d.length == 0 ? 0 : (int) MathFunc.stdev(d, MathFunc.Avg(d));
    }

    public int GetSensorRPM() {
        return Sensor.isEmpty() ? 0 : (int) MathFunc.Avg(D(Sensor));
    }

    /** Idle vibration, 0 without idle tests. */
    public int GetRPMPSD() {
        return RPMPSDBest;
    }

    public int RunningRPMPSD() {
        return RunningRPMPSD;
    }

    public int SumPSDBest() {
        return SumPSDBest;
    }

    public int GetAvgGPSSpeed() {
        return (int) SpeedSN.GetAvg();
    }

    public boolean IsWavValid() {
        return Wav.size() >= 10;
    }

    /** The microphone gave no RPM at all in a test of 10 s and more. */
    public boolean IsBadMIC() {
        return WavNum == 0 && mRaldaTo.getRPMTestCount() >= 10;
    }

    public boolean IsSensorValid() {
        return Sensor.size() >= 10;
    }

    public boolean IsRunningTest() {
        return RunNum > IdleNum;
    }

    /** More idle sensor readings than o (null or invalid o: any valid one; null o: any). */
    public boolean IsBetterSensorThen(CRPMTestReportAnylizer o) {
        if (o == null) return true;
        return IsSensorValid() && (!o.IsSensorValid() || Sensor.size() > o.Sensor.size());
    }
}
