package com.RaldaTo;

import com.PrisaTro.CSumAvg;
import com.PrisaTro.MathFunc;
import com.Proto1Che8.Proto1Che8;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Driving behaviour from a report's one-second tests, fed in order. Brakes: GPS speed falling 7
 * (light) or 12 (hard) km/h in a second, one step per braking. Bumps: Zd/G from 0.08. Jerks:
 * CRPMTestReport.CalcXYD, abnormal when not braking. Resonance: above 10 km/h, engine-order
 * vibration (RPMPSD) 5000 or more, or half of the whole vibration (SumPSD) or more.
 */
public class CXYAnylizer {
    public CSumAvg Speed0Avg = new CSumAvg(), AccAvg = new CSumAvg(), GripAvg = new CSumAvg();
    public CSumAvg HBrakeStep = new CSumAvg(), LBrakeStep = new CSumAvg(), XYDH = new CSumAvg(), XYDL = new CSumAvg();
    public CSumAvg SumPSD = new CSumAvg(), SumPSDTotal = new CSumAvg(), SumPSDTotalRPM = new CSumAvg(),
            SumPSDTotalSpeedAvg = new CSumAvg();
    public int DianBoNum = 0;
    public List<CMotionEvent> MotionEventList = new ArrayList<>();
    final List<CMotionEvent> AbNormalXYD = new ArrayList<>();
    final BitSet Resonance = new BitSet();
    final int RaldaToIdx;
    final long TimeStamp;
    int LastSpeed = -1, LastBrake = 0;
    boolean LastBump = false;

    /** RaldaToIdx: index of the analysed report in its day (put into the events); TimeStamp: its start. */
    public CXYAnylizer(int RaldaToIdx, long TimeStamp) {
        this.RaldaToIdx = RaldaToIdx;
        this.TimeStamp = TimeStamp;
    }

    public static int CalcResonanceRate(int RPMPSD, int SumPSD) {
        return MathFunc.P100(RPMPSD, SumPSD);
    }

    CMotionEvent Event(int Type, Proto1Che8.TRPMTest t) {
        CMotionEvent e = new CMotionEvent(Type, t.getLat(), t.getLng(), RaldaToIdx);
        MotionEventList.add(e);
        return e;
    }

    /** The report's test Idx. */
    public void Calc(Proto1Che8.TRPMTest t, int Idx) {
        int v = t.getGPSSpeed(), dv = v >= 0 && LastSpeed >= 0 ? v - LastSpeed : 0;
        LastSpeed = v;
        if (v > 0) Speed0Avg.Calc(v);
        if (v > 0 && dv > 0) AccAvg.Calc(dv / 3.6);
        int Brake = dv <= -12 ? 2 : dv <= -7 ? 1 : 0;
        if (Brake > LastBrake) {
            (Brake == 2 ? HBrakeStep : LBrakeStep).Calc(-dv / 3.6);
            if (Brake == 2) Event(0, t);
        }
        LastBrake = Brake;
        if (v > 0 && t.hasResultMotion()) {
            Proto1Che8.TResultMotion.Builder m = t.getResultMotion().toBuilder();
            double dz = m.getZd() / CRPMTestReport.G(m), d = CRPMTestReport.CalcXYD(m);
            GripAvg.Calc(dz);
            boolean Bump = dz >= 0.08;
            if (Bump && !LastBump) {
                DianBoNum++;
                Event(5, t);
            }
            LastBump = Bump;
            if (d >= 0.3) {
                XYDH.Calc(d);
                CMotionEvent e = Event(6, t);
                if (Brake == 0) AbNormalXYD.add(e);
            } else if (d >= 0.2) XYDL.Calc(d);
        }
        Proto1Che8.TResultSensor s = t.getResultSensor();
        int psd = s.getRPMPSD();
        if (v > 10 && psd > 0 && psd < 1000000 && (psd >= 5000 || CalcResonanceRate(psd, s.getSumPSD() + 1) >= 50)) {
            Resonance.set(Idx);
            SumPSD.Calc(s.getSumPSD());
            SumPSDTotal.Calc(psd);
            SumPSDTotalRPM.Calc(s.getRPM());
            SumPSDTotalSpeedAvg.Calc(v);
        }
    }

    public boolean IsInResonanceSegment(int Idx) {
        return Resonance.get(Idx);
    }

    /** Jerks while not braking. */
    public int CalcAbnormalXYDNum() {
        return AbNormalXYD.size();
    }

    /** The first jerk while not braking, null when none. */
    public CMotionEvent SeekAbNormalXYD() {
        return AbNormalXYD.isEmpty() ? null : AbNormalXYD.get(0);
    }

    /** Adds another report's counts and events (not its resonance marks, which are by test index). */
    public void Merge(CXYAnylizer o) {
        CSumAvg[] a = {Speed0Avg, AccAvg, GripAvg, HBrakeStep, LBrakeStep, XYDH, XYDL, SumPSD, SumPSDTotal, SumPSDTotalRPM, SumPSDTotalSpeedAvg};
        CSumAvg[] b = {o.Speed0Avg, o.AccAvg, o.GripAvg, o.HBrakeStep, o.LBrakeStep, o.XYDH, o.XYDL, o.SumPSD, o.SumPSDTotal, o.SumPSDTotalRPM, o.SumPSDTotalSpeedAvg};
        for (int i = 0; i < a.length; i++) a[i].Merg(b[i]);
        DianBoNum += o.DianBoNum;
        MotionEventList.addAll(o.MotionEventList);
        AbNormalXYD.addAll(o.AbNormalXYD);
    }
}
