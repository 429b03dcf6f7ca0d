package com.RaldaTo;

import com.PrisaTro.CSumAvg;
import com.Proto1Che8.Proto1Che8;

/**
 * Analysis of a stored day: its driving (all reports merged), score, and the idle values of the
 * report with the best sensor data (BestRPMTestStoppingIdx, -1 when the day has none).
 */
public class CStorageDetailAnylize {
    public int BestRPMTestStoppingIdx = -1, RunningRPMPSD = 0;
    public CXYAnylizer XYAnylizer = new CXYAnylizer(0, 0L);
    public CMotionAnylize MotionAnylize = new CMotionAnylize();
    CRPMTestReportAnylizer Best;

    public void Calc(CStorageDetail d) {
        CSumAvg Run = new CSumAvg();
        for (int i = 0; i < d.getRaldaToCount(); i++) {
            Proto1Che8.TRPMTestReport r = d.getRaldaTo(i);
            if (r == null) continue;
            CRPMTestReportAnylizer a = new CRPMTestReportAnylizer(r, XYAnylizer, i);
            Run.Merg(a.Run);
            if (a.IsBetterSensorThen(Best)) {
                Best = a;
                BestRPMTestStoppingIdx = i;
            }
            for (Proto1Che8.TRPMTest t : r.getRPMTestList())
                if (t.getLat() > 0) {
                    MotionAnylize.Latitude = t.getLat();
                    MotionAnylize.Longitude = t.getLng();
                }
        }
        RunningRPMPSD = (int) Run.GetAvg();
        MotionAnylize.CalcScore(d, XYAnylizer);
    }

    public int GetRPMPSD() {
        return Best == null ? 0 : Best.GetRPMPSD();
    }

    public int GetSumPSD() {
        return Best == null ? 0 : Best.SumPSDBest;
    }

    public boolean IsWavValid() {
        return Best != null && Best.IsWavValid();
    }

    public boolean IsSensorValid() {
        return Best != null && Best.IsSensorValid();
    }

    public int rpmavg() {
        return Best == null ? 0 : Best.GetRPM();
    }

    public int rpmjitter() {
        return Best == null ? 0 : Best.GetRPMJitter();
    }

    public int sensorrpmavg() {
        return Best == null ? 0 : Best.GetSensorRPM();
    }
}
