package com.PrisaTro;

/** Microphone result of the last second, written by the kernel: engine RPM (0 = none heard). */
public class CCalcResultWav implements Cloneable {
    public int RPM;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
