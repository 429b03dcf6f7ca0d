/*
 * Keeps a moving window of doubles in a ring buffer with a running sum. Unlike a prefilled window,
 * N counts only the filled slots, so early averages divide by the number of samples received so
 * far.
 */
package com.Common;

public class CMovingAverageD implements Cloneable
{
	int Num;
	int N;
	private double[] Data;
	public int DATANUM;
	double Sum;
	
	void Init()
	{
		Data = null;
		Sum  = 0;
		Num  = 0;
		// N starts at 1, so GetAvg before any sample returns 0 / 1 = 0 rather than NaN.
		N    = 1;
	}

	public void Clear()
	{
		int Max = Math.min(N, DATANUM);
		Sum  = 0;
		Num  = 0;
		N    = 1;
		for (int i = 0; i < Max; i++) {
			Data[i] = 0;
		}
	}

	public CMovingAverageD(int aDataNum) {
		Init();
		DATANUM = aDataNum;
		Data = new double [DATANUM];
		for (int i = 0; i < DATANUM; i++) {
			Data[i] = 0;
		}
	}

	public double Calc(double aData){
		// Num keeps counting past the window size; the modulo picks the oldest slot to overwrite.
		// Example with window 4 and inputs 2 and 4: Sum is 6, N is 2, and the result is 3.
		int Idx  = Num % DATANUM;
		Sum -= Data[Idx];
		Data[Idx] = aData;
		Sum += Data[Idx];
		Num++;
		N = Math.min(DATANUM, Num);
		return Sum / (double) N;
	}
	
	public int GetNum()
	{
		return N;
	}

	public int size()
	{
		return Data.length;
	}

	
	public double GetAvg(){
		return Sum / (double) N;
		
	}
	
	public double GetSum()
	{
		return Sum;
	}
	
	public double Get(int aIdx)
	{
		return Data[aIdx % DATANUM];
	}
	
	public double GetMax()
	{
		double tmp = -Double.MAX_VALUE;
		for (int i = 0; i < N; i ++) {
			tmp = Math.max(tmp, Data[i]);
		}
		return tmp;
	}
	
	public double GetStd()
	{
		return MathFunc.stdev(Data, Sum / (double)N);
	}
	public double  GetLastIdx()
	{
		return Num;
	}
}
