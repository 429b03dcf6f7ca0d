package com.RaldaTo;

/** A position, with the WGS-84 (GPS) to GCJ-02 (AMap) conversion used in China. */
public class GPSMapUtil_LatLng {
    public double latitude, longitude;
    static final double A = 6378245.0, EE = 0.00669342162296594323;

    public GPSMapUtil_LatLng(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    public static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    static double Lat(double x, double y) {
        double r = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        r += (20 * Math.sin(y * Math.PI) + 40 * Math.sin(y / 3 * Math.PI)) * 2 / 3;
        return r + (160 * Math.sin(y / 12 * Math.PI) + 320 * Math.sin(y * Math.PI / 30)) * 2 / 3;
    }

    static double Lng(double x, double y) {
        double r = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20 * Math.sin(6 * x * Math.PI) + 20 * Math.sin(2 * x * Math.PI)) * 2 / 3;
        r += (20 * Math.sin(x * Math.PI) + 40 * Math.sin(x / 3 * Math.PI)) * 2 / 3;
        return r + (150 * Math.sin(x / 12 * Math.PI) + 300 * Math.sin(x / 30 * Math.PI)) * 2 / 3;
    }

    /** Points outside China are returned unchanged. */
    public static GPSMapUtil_LatLng transformFromWGSToGCJ(GPSMapUtil_LatLng p) {
        if (outOfChina(p.latitude, p.longitude)) return new GPSMapUtil_LatLng(p.latitude, p.longitude);
        double dLat = Lat(p.longitude - 105, p.latitude - 35), dLng = Lng(p.longitude - 105, p.latitude - 35);
        double rad = p.latitude / 180 * Math.PI, m = 1 - EE * Math.sin(rad) * Math.sin(rad), s = Math.sqrt(m);
        dLat = dLat * 180 / ((A * (1 - EE)) / (m * s) * Math.PI);
        dLng = dLng * 180 / (A / s * Math.cos(rad) * Math.PI);
        return new GPSMapUtil_LatLng(p.latitude + dLat, p.longitude + dLng);
    }
}
