package com.RaldaTo;

import com.Proto1Che8.Proto1Che8;

import java.util.ArrayList;
import java.util.List;

/**
 * Idle RPM steadiness from the microphone: a jump of 15-40% off the usual reading starts an event
 * (bigger ones are misreadings, see CEngineAnylizer); an idle falling by more than 80 RPM from the
 * first to the last third of the test is a cold engine warming up.
 */
public class CRPMJitterAnylizer {
    public String HotCar = "-";
    public List<CMotionEvent> MotionEventList = new ArrayList<>();
    public List<Integer> RPMWavList = new ArrayList<>();

    /** Idle: indexes of the report's idle tests. */
    CRPMJitterAnylizer(Proto1Che8.TRPMTestReport r, List<Integer> Idle, int RaldaToIdx) {
        for (int i : Idle) {
            int rpm = r.getRPMTest(i).getResultWav().getRPM();
            if (rpm > 0) RPMWavList.add(rpm);
        }
        int n = RPMWavList.size(), med = CEngineAnylizer.Median(RPMWavList);
        if (n < 10) return;
        boolean Last = false;
        for (int i : Idle) {
            Proto1Che8.TRPMTest t = r.getRPMTest(i);
            int d = Math.abs(t.getResultWav().getRPM() - med);
            if (t.getResultWav().getRPM() <= 0) continue;
            boolean j = d > med * 0.15 && d < med * 0.4;
            if (j && !Last) MotionEventList.add(new CMotionEvent(7, t.getLat(), t.getLng(), RaldaToIdx));
            Last = j;
        }
        double a = 0, b = 0;
        for (int i = 0; i < n / 3; i++) {
            a += RPMWavList.get(i);
            b += RPMWavList.get(n - 1 - i);
        }
        HotCar = (a - b) / (n / 3) > 80 ? "冷车" : "热车";
    }
}
