package com.RaldaTo.Common;

/** Sum and average of the values passed to Calc. */
public class CSumAvg {
    double Sum = 0;
    int Num = 0;

    public void Calc(double v) {
        Sum += v;
        Num++;
    }

    public double GetAvg() {
        return Num == 0 ? 0 : Sum / Num;
    }

    public int GetNum() {
        return Num;
    }

    public void Merg(CSumAvg Obj) {
        Sum += Obj.Sum;
        Num += Obj.Num;
    }
}
