/*
 * Wraps a native audio analyzer held by the handle in Anylizer. The constructor creates it for a
 * sample rate, Push feeds sample blocks, Calc runs the native computation and returns CalcResult,
 * and Destroy releases the analyzer.
 */
package com.PrisaTro;

public class CCalcAnylizerWav {
    public CCalcResultWav CalcResult = new CCalcResultWav();
    public long Anylizer = 0;

    public CCalcAnylizerWav(int sampleRate)
    {
        Anylizer = Create(sampleRate);
    }

    private native long Create(int sampleRate);
    private native void Destroy(long Anylizer);
    private native void PushData(long Anylizer, short[] data);
    private native void CalcBuff(long Anylizer);

    public CCalcResultWav Calc()
    {
        // Only the handle is passed, and the same CalcResult instance is returned on every call.
        CalcBuff(Anylizer);
        return CalcResult;
    }

    public void Destroy()
    {
        Destroy(Anylizer);
    }

    public void Push(short[] data)
    {
        PushData(Anylizer, data);
    }

}
