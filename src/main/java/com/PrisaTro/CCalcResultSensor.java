package com.PrisaTro;

/**
 * Accelerometer result of the last second, written by the kernel: RPM, vibration at the engine's
 * firing frequency (RPMPSD) and in all (SumPSD), FS the sample rate (Hz).
 */
public class CCalcResultSensor implements Cloneable {
    public int RPM, RPMPSD, SumPSD;
    public double FS;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
