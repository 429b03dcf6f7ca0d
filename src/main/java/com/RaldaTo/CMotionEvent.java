package com.RaldaTo;

/**
 * One event of a drive: Type 0 hard brake, 5 bump, 6 jerk, 7 idle RPM jump; Lat/Lng WGS-84 (0 = no
 * fix); RaldaToIdx the index of the report in its day.
 */
public class CMotionEvent {
    public int Type, RaldaToIdx;
    public double Lat, Lng;

    public CMotionEvent(int Type, double Lat, double Lng, int RaldaToIdx) {
        this.Type = Type;
        this.Lat = Lat;
        this.Lng = Lng;
        this.RaldaToIdx = RaldaToIdx;
    }
}
