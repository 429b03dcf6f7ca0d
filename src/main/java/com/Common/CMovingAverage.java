/*
 * Keeps a fixed-size window of integer samples in a circular buffer with a running sum. Each Calc
 * replaces the oldest sample and returns the rounded window average in constant time.
 */
package com.Common;

public class CMovingAverage {
	int[] Data = null;
	int LastSumWin = 0;
	int SumWin = 0;
	int Value = 0;
	int Idx   = 0;
	int SumSE = 0;
	int IdxMSE= 0;
	int Num   = 0;


	public CMovingAverage(int aDataNum) {
		super();
		Data = new int[aDataNum];
	}

	public int Calc(int aData)
	{
		// The first sample fills the whole window, so the average starts at that value instead of
		// ramping up from zero.
		if (Num == 0) {
			for (int i = 0; i < Data.length; ++i) {
				Data[i] = aData;
			}
			SumWin     = aData * Data.length;
			LastSumWin = SumWin;
		}
		++Num;

		return CalcImpl(aData);
	}

	int CalcImpl(int aData)
	{
		LastSumWin = SumWin;
		// The running sum is updated by the difference between the new sample and the sample it
		// overwrites; LastSumWin keeps the previous sum for LastAvgDouble.
		SumWin += aData - Data[Idx];
		Data[Idx] = aData;
		Idx++;
		Idx = (Idx >= Data.length) ? 0 : Idx;
		return AvgInt();
	}

	int SumWind() 
	{
		return	SumWin;
	}

	double AvgDouble() 
	{
		return		((double) SumWin) / (double) (Data.length);
	}

	public int AvgInt()
	{
		// Adding half the window length rounds to the nearest integer for non-negative sums; for
		// example, sum 7 over 4 slots gives (7 + 2) / 4 = 2.
		return ((SumWin + Data.length / 2) / (Data.length));
	}

	public int GetNum()
	{
		return Num;
	}

	public int GetDataNum(){
		return Data.length;
	}

	double LastAvgDouble()
	{
		return ((double) LastSumWin / (double) Data.length);
	}

	public int GetMax()
	{
		int tmp = Integer.MIN_VALUE;
		// Num keeps counting past the window size, so only the filled slots are scanned
		int Max = Math.min(Num, Data.length);
		for (int i = 0; i < Max; i ++) {
			tmp = Math.max(tmp, Data[i]);
		}
		return tmp;
	}
}
