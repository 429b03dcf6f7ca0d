/*
 * Tracks a moving average together with a moving average of squared deviations from it, and
 * reports the square root of the latter as an integer sigma.
 */
package com.Common;

/**
 * 分散計算用クラス
 */
public class CMovingStd {

	/**@param aDataNum 計測データ数*/
	public CMovingStd(int aDataNum) {
		Avg = new CMovingAverage(aDataNum);
		Std = new CMovingAverage(aDataNum);
		// Filling both windows with zeros makes them count as full from the start, so early
		// samples are averaged against zeros.
		for (int i = 0; i < aDataNum; ++i) {
			Avg.Calc(0);
			Std.Calc(0);
		}
	}

	CMovingAverage Avg = null;
	CMovingAverage Std = null;

	public int Calc(int aData)
	{
		// The deviation is taken from an average that already includes the new sample. Example
		// with window 4, all zeros: Calc(8) gives average (8 + 2) / 4 = 2, deviation 6,
		// squared-average (36 + 2) / 4 = 9, and sigma 3.
		int Diff  = aData  - Avg.Calc(aData);
		int Sigma = (int) Math.sqrt(Std.Calc(Diff * Diff));
		return Sigma;
	}

	public void CalcVoid(int aData)
	{
		int Diff  = aData  - Avg.Calc(aData);
		Std.Calc(Diff * Diff);
	}

	public boolean Check(int aData, int aPercent)
	{
		int Data  = Calc(aData);
		// The threshold is the average plus aPercent times sigma, compared strictly.
		int Patten = GetAvg() + Data * aPercent;
		return aData > Patten;
	}

	public int GetAvg()
	{
		return Avg.AvgInt();
	}
	public int GetStd()
	{
		return ((int) Math.sqrt(Std.AvgDouble()));
	}
	
	public int GetMax()
	{
		return Avg.GetMax();
	}

}
