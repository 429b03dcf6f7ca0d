/*
 * Counts trials and how many of them were hits, giving the hit rate as a fraction or as a
 * truncated whole percentage, so 1 hit in 3 gives 33; with no trials both report 0.
 */
package com.PrisaTro;

//-----------------------------------------------------------------------------
// 计数器，用来计算概率
//-----------------------------------------------------------------------------
public class CRateCounter
{
    private int Sum=0;
    private int Num=0;

    /**
     * Returns a new counter and leaves both inputs unchanged, whereas Merg adds into this one.
     */
    public static CRateCounter Add(CRateCounter lvalue,CRateCounter rvalue)
    {
        CRateCounter ret=new CRateCounter();
        ret. Sum = lvalue.  Sum + rvalue.  Sum;
        ret. Num = lvalue.  Num + rvalue.  Num;

        return ret;    
    }

    public void Clear() { Sum=0;  Num=0; }
    
    // 增加一次统计
    public void Calc(boolean bAdd) { if (bAdd) Num++; Sum++; }

    // 总数，也就是总样本个数，用户返回样本数量 
    public int GetSum() { return Sum; }
    
    // 期望事件的个数；
    public int GetNum() { return Num; }
    
    // 发生概率
    public double GetRate() { return Sum==0?0:(double)Num/Sum; }

    // 发生概率
    public int GetPersentage100() { return Sum==0?0:Num*100/Sum; }
    
    public void Merg(CRateCounter cnt) { Sum+=cnt.Sum; Num+=cnt.Num; }
};
