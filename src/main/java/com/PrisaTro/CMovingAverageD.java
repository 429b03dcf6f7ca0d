/*
 * Keeps a double moving average over a ring window that starts filled with zeros. Calc replaces
 * the oldest slot, keeps Sum in step, and divides by N, the count of filled slots capped at the
 * window size, so early results average only real samples. GetAvg, GetMax and GetStd read the same
 * Sum, N and Data that Calc maintains.
 */
package com.PrisaTro;

//-----------------------------------------------------------------------------
// 功  能：滑动平均（double）
//-----------------------------------------------------------------------------
public class CMovingAverageD
{
    private double[] Data;
    public int DATANUM;
    double Sum;
    int Num;
    int N;
    //-------------------------------------------------------------------------
    void Init()
    {
        Data = null;
        Sum = 0;
        Num = 0;
        // N starts at 1 so that GetAvg before any sample returns 0/1 = 0 instead of NaN.
        N = 1;
    }
    //-------------------------------------------------------------------------
    public void Clear()
    {
        // N never exceeds DATANUM and only slots 0..N-1 can have been written, so zeroing them
        // restores the all-zero window.
        int num = Math.min(N, DATANUM);
        Sum = 0;
        Num = 0;
        N = 1;
        for (int i = 0; i < num; i++)
        {
            Data[i] = 0;
        }
    }
    //-------------------------------------------------------------------------
    public CMovingAverageD(int WindowSize)
    {
        Init();
        DATANUM = WindowSize;
        //通过初始化指定数组大小
        Data = new double[DATANUM];
        for (int i = 0; i < DATANUM; i++)
            Data[i] = 0;
    }
    //-------------------------------------------------------------------------
    public double Calc(double Value)
    {
        // With window 3: Calc(3)=3, Calc(6)=4.5, Calc(9)=6, then Calc(12) evicts the 3 in slot 0
        // and gives 27/3 = 9.
        int i = Num % DATANUM; //环形数组的下标

        Sum -= Data [i];  //添加一个数字之前，先删除队列中最老的那个数字
        Data[i] = Value; //添加新的数字

        Sum += Value;//把这个数字的信息加入到全局变量中

        Num++; //实际已填入的数字的个数
        N = Math.min(DATANUM, Num);//保持N不要太大，但是要达到DATANUM的数量

        return Sum / (double)N;
    }
    //////////////////////////////////////////////////////////////////////
    public int GetNum()
    {
        return N;
    }
    //////////////////////////////////////////////////////////////////////
    public    int    size()    {    return    Data.length;    }
    //////////////////////////////////////////////////////////////////////
    public    double    GetAvg()
    {
        return    Sum    /    (double)N;
    }
    //////////////////////////////////////////////////////////////////////
    public    double    GetSum()    {    return    Sum;    }
    //////////////////////////////////////////////////////////////////////
    public    double    GetMax()
    {
        double    ret    =    Double.NEGATIVE_INFINITY;
        for    (int i=0;    i<N;    i++    )
        {
            ret    =    Math.max(ret,    Data[i]    );
        }
        return    ret;
    }
    //////////////////////////////////////////////////////////////////////
    public    double    GetStd()
    {
        // The sample deviation runs over every slot of Data, filled or not, around the current
        // average.
        return    MathFunc.stdev(Data, Sum/(double)N);
    }
    //////////////////////////////////////////////////////////////////////
    public double GetLastIdx() { return Num; }
    
    public double Get(int idx)
    {
    	return Data[idx%DATANUM];
    }
};
