package com.PrisaTro;

import java.util.Comparator;

//-------------------------------------------------------------------------------------------------
// 用来比较峰值使用的比较器
//-------------------------------------------------------------------------------------------------
class PeaksComparator implements Comparator<Integer>
{
    double[] Data;

    PeaksComparator(double[] data) { Data = data; }

    @Override
    public int compare(Integer lvalue, Integer rvalue)
    {
        // Orders indices so the largest Data value comes first; equal values return 0.
        return Double.compare(Data[rvalue], Data[lvalue]);
    }
};
