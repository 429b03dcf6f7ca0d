/*
 * Double version of the moving deviation: each sample feeds one moving average, and its squared
 * gap from that updated average feeds a second one. The square root of the second average is the
 * deviation. Both windows start at zero and average only their filled slots.
 */
package com.PrisaTro;

//-----------------------------------------------------------------------------
// 功  能：滑动STD
//-----------------------------------------------------------------------------
public class CMovingStdD
{
    CMovingAverageD Avg=null;
    CMovingAverageD Std=null;

    //-------------------------------------------------------------------------
    public CMovingStdD(int SizeWindow)
    {
        Avg=new CMovingAverageD(SizeWindow);
        Std=new CMovingAverageD(SizeWindow);
    }
    //-------------------------------------------------------------------------
    public double Calc(double v)
    {
        CalcVoid(v);

        return GetStd();
    }
    public void CalcVoid(double v)
    {
        double    a    =    Avg.Calc(v);
        double    dif    =    v    -    a;
        Std.Calc(dif*dif);
    }
    //-------------------------------------------------------------------------
    public boolean Check(double v,int    N)
    {
        double    b    =    Calc(v);
        double    a    =    GetAvg();
        // The mean used here is the one that already includes v.
        return (v>    
                    (a+    b*N    ) );
    }
    public double GetAvg() {    return Avg.GetAvg();    }
    public double GetStd() {    return Math.sqrt(Std.GetAvg());    }
    public double GetMax(){    return Avg.GetMax();    }
    /**
     * Deviation over mean; a zero mean yields an infinite or NaN ratio rather than an exception.
     */
    public double GetSegma(){    return GetStd()/GetAvg();    }
    public int GetNum(){    return Avg.GetNum(); }
    public int size(){    return Avg.size();    }
    ///////////////////////////////////////////////////////////////////////
};
