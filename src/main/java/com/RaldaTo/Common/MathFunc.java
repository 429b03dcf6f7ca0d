package com.RaldaTo.Common;

/** Helpers of com.PrisaTro.MathFunc under this package, plus the date and range helpers. */
public class MathFunc {
    public static String LongTime2Str(long LongTime, String FormatStr) {
        return com.PrisaTro.MathFunc.LongTime2Str(LongTime, FormatStr);
    }

    public static int P100(int a, int b) {
        return com.PrisaTro.MathFunc.P100(a, b);
    }

    /** 20240305 gives "2024-03-05". */
    public static String DateNum2Str(long DateNum) {
        return String.format("%04d-%02d-%02d", DateNum / 10000, DateNum / 100 % 100, DateNum % 100);
    }

    public static double Sum(double[] Data) {
        double s = 0;
        for (double v : Data) s += v;
        return s;
    }

    /** Maps v from [inMin,inMax] onto [outMin,outMax]; v outside the input range is held at its ends. */
    public static double RangeMap(double v, double inMin, double inMax, double outMin, double outMax) {
        v = Math.max(Math.min(inMin, inMax), Math.min(Math.max(inMin, inMax), v));
        return outMin + (v - inMin) * (outMax - outMin) / (inMax - inMin);
    }

    public static Float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /** 0 for text that is not a number. */
    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
