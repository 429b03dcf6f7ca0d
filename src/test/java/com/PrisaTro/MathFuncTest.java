package com.PrisaTro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The analysis helpers as the kernel and the report pages call them. */
@RunWith(RobolectricTestRunner.class)
public class MathFuncTest {
    @Test
    public void peaksOfASpectrumAreFoundAboveTheFloor() {
        double[] psd = {0.0, 0.2, 0.1, 0.05, 0.5, 0.1, 0.12, 0.11, 0.0};
        assertArrayEquals(new int[] {1, 4, 6}, MathFunc.FindPeaks(psd));
        // 0.32 stands only 0.02 above the lowest value before it: too small to count
        assertArrayEquals(new int[] {3}, MathFunc.FindPeaks(new double[] {0.3, 0.32, 0.31, 0.5, 0.1}));
        assertNull(MathFunc.FindPeaks(new double[] {0.1, 0.2}));
        assertNull(MathFunc.FindPeaks(new double[] {0.0, 0.005, 0.0}));
    }

    @Test
    public void percentAndTimeStampsAsTheReportsShowThem() {
        assertEquals(42, MathFunc.P100(6, 14));
        assertEquals(0, MathFunc.P100(3, 0));
        long t = MathFunc.TimeStr2Date("20261216093005.250").getTime();
        assertEquals("2026-12-16", MathFunc.LongTime2Str(t, "yyyy-MM-dd"));
        assertEquals("20261216093005.250", MathFunc.LongTime2Str(t, ""));
        assertEquals(t, MathFunc.TimeStr2Date("20261216093005_250").getTime());
        assertNull(MathFunc.TimeStr2Date("not a time"));
    }
}
