/*
 * Computes a double-valued moving sigma using two CMovingAverageD windows, one for samples and one
 * for squared deviations. Neither window is prefilled, so results during warm-up cover only the
 * samples seen so far.
 */
package com.Common;

public class CMovingStdD {

	CMovingAverageD Avg = null;
	CMovingAverageD Std = null;
	
	/**@param aDataNum 計測データ数*/
	public CMovingStdD(int aDataNum) {
		Avg = new CMovingAverageD(aDataNum);
		Std = new CMovingAverageD(aDataNum);
	}
	
	public double Calc(double aData)
	{
		CalcVoid(aData);
		return GetStd();
	}
	
	public void CalcVoid(double aData)
	{
		// Example with samples 2 then 4: the first gives average 2 and deviation 0; the second
		// gives average 3 and deviation 1, so GetStd becomes √0.5 ≈ 0.707.
		double Diff  = aData  - Avg.Calc(aData);
		Std.Calc(Diff * Diff);
	}
	
	public boolean Check(double aData, int aPercent)
	{
		double Data  = Calc(aData);
		double Patten = GetAvg() + Data * aPercent;
		return aData > Patten;
	}
	
	public double GetAvg()
	{
		return Avg.GetAvg();
	}
	public double GetStd()
	{
		return Math.sqrt(Std.GetAvg());
	}
	
	public double GetMax()
	{
		return Avg.GetMax();
	}

	public double GetSegma()
	{
		// This is the coefficient of variation; a zero average yields infinity or NaN.
		return GetStd() / GetAvg();
	}
	
	public int GetNum()
	{
		return Avg.GetNum();
	}
	
	public int size()
	{
		return Avg.size();
	}
}
