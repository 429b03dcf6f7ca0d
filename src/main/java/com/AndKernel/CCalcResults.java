package com.AndKernel;

import com.PrisaTro.CCalcResultMotion;
import com.PrisaTro.CCalcResultSensor;
import com.PrisaTro.CCalcResultWav;

/** One second's kernel result with the GPS fix it was computed at (GPSSpeed km/h, -1 = no GPS). */
public class CCalcResults {
    public CCalcResultMotion ResultMotion;
    public CCalcResultSensor ResultSensor;
    public CCalcResultWav ResultWav;
    public int GPSSpeed = -1;
    public double Lat, Lng;
}
