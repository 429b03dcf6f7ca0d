package com.util;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CRPMTestReport;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Day summaries of the stored tests for the trend charts, oldest first: idle RPM jitter and
 * vibration of the reports, the share of odd idle RPM readings (AbNoiseRate, %), jerks
 * (CalcXYD ×100) and bumpiness (Zd/G ×100) while moving, the latter by speedLevels: bin 0 all
 * speeds, bin 1 below speedLevels[2], bin i from speedLevels[i]. Built again when the stored data changed.
 */
public class ReportData {
    public static int[] speedLevels = {0, 0, 40, 60, 80, 100, 120};
    static ReportData Self;
    static String Key;
    public Proto1Che8.TTestSummery source;

    public static synchronized ReportData getInstance() {
        CStorageManager m = CStorageManager.Instance();
        String k = "";
        if (m != null && m.GetStorageCount() > 0) {
            CStorageDetail d = m.GetStorage(m.GetStorageCount() - 1);
            k = m.GetStorageCount() + "/" + (d == null ? 0 : d.GetTimeStamp() + "/" + d.getRaldaToCount());
        }
        if (Self == null || !k.equals(Key)) {
            Self = new ReportData(m);
            Key = k;
        }
        return Self;
    }

    /** {average, standard deviation, largest}. */
    static float[] Stat(List<Double> l) {
        double s = 0, q = 0, x = 0;
        for (double v : l) {
            s += v;
            x = Math.max(x, v);
        }
        double a = l.isEmpty() ? 0 : s / l.size();
        for (double v : l) q += (v - a) * (v - a);
        return new float[]{(float) a, (float) (l.size() > 1 ? Math.sqrt(q / (l.size() - 1)) : 0), (float) x};
    }

    ReportData(CStorageManager m) {
        Proto1Che8.TTestSummery.Builder Sum = Proto1Che8.TTestSummery.newBuilder();
        for (int i = 0; m != null && i < m.GetStorageCount(); i++) {
            CStorageDetail d = m.GetStorage(i);
            if (d == null || d.getRaldaToCount() == 0) continue;
            List<Double> Jitter = new ArrayList<>(), Psd = new ArrayList<>(), Xyd = new ArrayList<>();
            List<List<Double>> Drift = new ArrayList<>();
            for (int b = 0; b < speedLevels.length; b++) Drift.add(new ArrayList<>());
            int Odd = 0, Wav = 0;
            for (int r = 0; r < d.getRaldaToCount(); r++) {
                Proto1Che8.TRPMTestReport Report = d.getRaldaTo(r);
                CRPMTestReportAnylizer a = new CRPMTestReportAnylizer(Report, r);
                if (a.IsWavValid()) Jitter.add((double) a.GetRPMJitter());
                if (a.GetRPMPSD() > 0) Psd.add((double) a.GetRPMPSD());
                Wav += a.EngineAnylizer.ValidDataWavNum;
                Odd += a.EngineAnylizer.CylinderMissWav + a.EngineAnylizer.RPM2NumWav + a.RPMJitterAnylizer.MotionEventList.size();
                for (Proto1Che8.TRPMTest t : Report.getRPMTestList()) {
                    int v = t.getGPSSpeed();
                    if (v <= 0 || !t.hasResultMotion()) continue;
                    Proto1Che8.TResultMotion.Builder mo = t.getResultMotion().toBuilder();
                    Xyd.add(CRPMTestReport.CalcXYD(mo) * 100);
                    double z = mo.getZd() * 100 / (mo.getG() > 0 ? mo.getG() : 9.8);
                    int b = speedLevels.length - 1;
                    while (b > 1 && v < speedLevels[b]) b--;
                    Drift.get(0).add(z);
                    Drift.get(b).add(z);
                }
            }
            float[] j = Stat(Jitter), p = Stat(Psd), x = Stat(Xyd);
            Proto1Che8.TSummeryDriftageIndex.Builder Di = Proto1Che8.TSummeryDriftageIndex.newBuilder();
            for (List<Double> l : Drift) {
                float[] s = Stat(l);
                Di.addAvg(s[0]).addStd(s[1]).addMax(s[2]).addNum(l.size());
            }
            Sum.addTestSummeryDate(Proto1Che8.TTestSummeryDate.newBuilder().setDate((int) d.DateNum)
                    .setSummeryRPMTest(Proto1Che8.TSummeryRPMTest.newBuilder()
                            .setBestRPMJitter(Jitter.isEmpty() ? 0 : (float) (double) Collections.min(Jitter))
                            .setAvgRPMJitter(j[0]).setStdRPMJitter(j[1])
                            .setBestRPMPSD(Psd.isEmpty() ? 0 : (float) (double) Collections.min(Psd))
                            .setAvgRPMPSD(p[0]).setStdRPMPSD(p[1])
                            .setAbNoiseRate(Wav == 0 ? 0 : Odd * 100 / Wav))
                    .setSummeryAccDetail(Proto1Che8.TSummeryAccDetail.newBuilder().setAvg(x[0]).setStd(x[1]).setMax(x[2]))
                    .setSummeryDriftageIndex(Di));
        }
        source = Sum.build();
    }

    /** The summary of Date (beforeOrAfter 0) or else the nearest before it; beforeOrAfter -1 before, 1 after Date. */
    public Proto1Che8.TTestSummeryDate findSummary(int Date, int beforeOrAfter) {
        Proto1Che8.TTestSummeryDate f = null;
        for (Proto1Che8.TTestSummeryDate s : source.getTestSummeryDateList()) {
            if (beforeOrAfter > 0) {
                if (s.getDate() > Date) return s;
            } else if (s.getDate() < Date || (beforeOrAfter == 0 && s.getDate() == Date)) f = s;
        }
        return beforeOrAfter > 0 ? null : f;
    }
}
