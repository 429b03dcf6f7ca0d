/*
 * Records a fixed-capacity series of samples and, for each one, how many consecutive preceding
 * steps stayed within MaxDiff. The longest such run, bounded by MaxLenIdx1 (first index) and
 * MaxLenIdx2 (exclusive end), is the window every comparison uses. Corr and CorrAvg count
 * same-direction steps against another segment at a delay, PCorr passes the window to a Pearson
 * correlation, and stddev measures spread inside it. Comparisons require both segments to hold the
 * same sample count.
 */
package com.Common;

import com.PrisaTro.MathFunc;

public class CCurveSegment {

	public CCurveSegment(int aDataNum, double aMaxDiff) {
		Data = new double[aDataNum];
		Diff = new double[aDataNum];
		ValidList = new int[aDataNum];
		MaxDiff = aMaxDiff;
	}

	double MaxDiff;
	int[] ValidList;
	double[] Diff;
	int Num = 0;
	double Last = 0;
	public double[] Data;

	/**
	 * Once all slots are filled, further samples are ignored. Example with MaxDiff 2 and samples
	 * 10, 11, 12, 20, 21: ValidList becomes 0, 1, 2, 0, 1 and Diff becomes 0, 1, 1, 0, 1, because
	 * the jump of 8 resets the run.
	 */
	public void Calc(double aData)
	{
		if (Num >= Data.length) {
			return;
		}
		Data[Num] = aData;
		double D = aData - Last;
		int NumTmp = 0;
		// The first sample has no predecessor, so its step is forced to zero and its run starts at
		// zero.
		if (Num <= 0){
			D = 0;
			NumTmp = 0;
		}else {
			NumTmp = ValidList[Num-1] + 1;
		}
		if (Math.abs(D) <= MaxDiff) {
			ValidList[Num] = NumTmp;
			Diff[Num] = D;
		}else {
			ValidList[Num] = 0;
			Diff[Num] = 0;
		}
		Last = aData;
		Num++;
	}

	public int MaxLenIdx2()
	{
		int Idx = MathFunc.FindMax(ValidList);
		return Idx +1;
	}

	public int MaxLenIdx1()
	{
		int Idx = MathFunc.FindMax(ValidList);
		// Steps back over the run length to the run's first sample; for example, index 2 with run
		// length 2 gives start 0, so the window is [0, 3).
		return Idx - ValidList[Idx];
	}

	public int MaxLen()
	{
		int Idx = MathFunc.FindMax(ValidList);
		return ValidList[Idx];
	}

	/**
	 * Inside the series it sums the step with its two neighbours, which smooths out single-sample
	 * noise; at either end it uses the step alone. The int cast truncates toward zero, so a sum
	 * such as 0.6 counts as no direction.
	 */
	int GetAvgDiff(int aIdx)
	{
		double Sum = (aIdx > 0 && aIdx < Num - 1) ? Diff[aIdx-1] + Diff[aIdx] + Diff[aIdx+1] : Diff[aIdx];
		return ((int) Sum);
	}

	public int CorrAvg(CCurveSegment aB, int aDelay)
	{
		if (Num != aB.Num) return 0;
		int Count = 0;
		int Start = MaxLenIdx1();
		int End   = MaxLenIdx2();
		// Only the longest stable run of this segment is scanned; delayed indexes that fall
		// outside the other segment are skipped, not clamped.
		for (int i = Start; i < End; i++) {
			int ii = i + aDelay;
			if (ii < 0 || ii >= aB.Num) continue;
			int Sum = GetAvgDiff(i) * aB.GetAvgDiff(ii);
			// A positive product means both steps move the same way; a zero step on either side
			// never counts.
			if (Sum > 0) {
				Count++;
			}
		}
		return Count;
	}

	public int Corr(CCurveSegment aB, int aDelay)
	{
		if (Num != aB.Num) return 0;
		int Count = 0;
		int Start = MaxLenIdx1();
		int End   = MaxLenIdx2();
		for (int i = Start; i < End; i++) {
			int ii = i + aDelay;
			if (ii < 0 || ii >= aB.Num) continue;
			double Sum = Diff[i] * aB.Diff[ii];
			if (Sum > 0) {
				Count++;
			}
		}
		return Count;
	}

	public double PCorr(CCurveSegment aB)
	{
		if (Num != aB.Num) return 0;
		int Start = MaxLenIdx1();
		int End   = MaxLenIdx2();
		int Len = End - Start;
		return MathFunc.CorrPearson(Data, aB.Data, Start, Len);
	}
	
	public double stddev() {
		int Start = MaxLenIdx1();
		int End   = MaxLenIdx2();
		double Avg = MathFunc.Avg(Data, Start, End);
		return MathFunc.stdev(Data, Start, End, Avg);
		
	}

}
