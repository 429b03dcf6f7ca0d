package com.NorteTix;

import com.PrisaTro.CSumAvg;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CXYAnylizer;

/** Driving analysis of the running session, one test at a time (DrivingTime: seconds moving). */
public class CRealTimeCalc {
    public CXYAnylizer XYAnylizer = new CXYAnylizer(-1, CAutoApp.currentTimeMillis());
    public int DrivingTime = 0;
    public CSumAvg GPSSpeedAvg = new CSumAvg();
    int Idx = 0;

    void Calc(Proto1Che8.TRPMTest t) {
        XYAnylizer.Calc(t, Idx++);
        if (t.getGPSSpeed() <= 0) return;
        DrivingTime++;
        GPSSpeedAvg.Calc(t.getGPSSpeed());
    }
}
