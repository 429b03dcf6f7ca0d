package com.RaldaTo.Common;

/** Standard normal cumulative distribution (as NORMSDIST), polynomial approximation 26.2.17. */
public class NormaldistCDF {
    public static double Normsdist(float z) {
        double x = Math.abs(z), t = 1 / (1 + 0.2316419 * x);
        double p = 0.3989422804014327 * Math.exp(-x * x / 2)
                * t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        return z >= 0 ? 1 - p : p;
    }
}
