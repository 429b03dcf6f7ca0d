package com.RaldaTo;

import com.Proto1Che8.Proto1Che8;

/**
 * The report being recorded (RaldaTo), and what one second's motion result says. Zd: vertical
 * vibration, XYD: change of the horizontal acceleration within the second, G: gravity; all m/s².
 */
public class CRPMTestReport {
    public Proto1Che8.TRPMTestReport.Builder RaldaTo = Proto1Che8.TRPMTestReport.newBuilder();

    static double G(Proto1Che8.TResultMotion.Builder m) {
        return m.getG() > 0 ? m.getG() : 9.8;
    }

    /** Vibration under 1% of gravity: no road under the wheels, the engine idles at most. */
    public static boolean IsStopping(Proto1Che8.TResultMotion.Builder m) {
        return m.getZd() / G(m) < 0.01;
    }

    /** Road vibration of 1.6% of gravity and more: driving. */
    public static boolean IsRunning(Proto1Che8.TResultMotion.Builder m) {
        return m.getZd() / G(m) >= 0.016;
    }

    /** Jerk in g: 0.2 slight, 0.3 and more a jerk. */
    public static double CalcXYD(Proto1Che8.TResultMotion.Builder m) {
        return m.getXYD() / G(m);
    }
}
