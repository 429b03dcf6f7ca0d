/*
 * Estimates a moving standard deviation with two integer moving averages: one over the samples,
 * and one over each sample's squared distance from the current rounded mean, whose square root
 * gives the deviation.
 */
package com.PrisaTro;

//-----------------------------------------------------------------------------
// 功  能：滑动STD
//-----------------------------------------------------------------------------
public class CMovingStd {
    CMovingAverage Avg=null;
    CMovingAverage Std=null;

    //-------------------------------------------------------------------------
    public CMovingStd(int SizeWindow)
    {
        Avg=new CMovingAverage(SizeWindow);
        Std=new CMovingAverage(SizeWindow);

        for (int i = 0; i < SizeWindow; i++)
        {
            Avg.Calc(0);
            Std.Calc(0);
        }
    }
    //-------------------------------------------------------------------------
    public int Calc(int v)
    {
        int a = Avg.Calc(v);
        int dif = v - a;
        // With window 2 after construction, Calc(4) gives mean (4+1)/2 = 2, squared gap 4, mean
        // square 2, and sqrt(2) truncates to 1.
        int std = (int) Math.sqrt(Std.Calc(dif * dif));

        return std;
    }
    public void CalcVoid(int v)
    {
        int a = Avg.Calc(v);
        int dif = v - a;
        Std.Calc(dif * dif);
    }
    //-------------------------------------------------------------------------
    public boolean Check(int v, int N)
    {
        int b = Calc(v);
        int a = GetAvg();
        // True when v lies more than N deviations above the mean, with v already counted in both.
        return v > (a + b * N);
    }
    public int GetAvg() { return Avg.AvgInt(); }
    public int GetStd() { return (int) Math.sqrt(Std.AvgDouble()); }
    public int GetMax() { return Avg.GetMax(); }
}
