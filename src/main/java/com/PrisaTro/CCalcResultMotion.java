package com.PrisaTro;

/**
 * Motion of the last second, written by the kernel (m/s²): g gravity, zd vertical vibration
 * (standard deviation), xyd change of the horizontal acceleration.
 */
public class CCalcResultMotion implements Cloneable {
    public double g, zd, xyd;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
