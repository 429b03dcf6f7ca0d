package com.PrisaTro;

/** com.RaldaTo.Common.CSumAvg that also keeps the largest value and gives the sum. */
public class CSumAvg extends com.RaldaTo.Common.CSumAvg {
    double Max = 0;

    @Override
    public void Calc(double v) {
        if (GetNum() == 0 || v > Max) Max = v;
        super.Calc(v);
    }

    public double GetMax() {
        return Max;
    }

    public double GetSum() {
        return GetAvg() * GetNum();
    }

    public void Merg(CSumAvg o) {
        if (o.GetNum() > 0 && (GetNum() == 0 || o.Max > Max)) Max = o.Max;
        super.Merg(o);
    }
}
