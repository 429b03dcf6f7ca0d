/*
 * Counts how many of the recorded events were true, and reports that count as a ratio or an
 * integer percentage.
 */
package com.Common;

//Sum/numの相対カウンタ
public class CRateCounter {
	private int Sum = 0;
	private int Num = 0;
	
	/**
	 * Builds a new counter, so neither input is changed; Merg instead adds into this counter.
	 */
	public static CRateCounter Add(CRateCounter a, CRateCounter b)
	{
		CRateCounter c = new CRateCounter();
		c.Sum = a.Sum + b.Sum;
		c.Num = a.Num + b.Num;
		return c;
	}
	
	public void Clear()
	{
		Sum = 0;
		Num = 0;
	}
	
	//true => numをカウント, true/false => sumをカウント
	public void Calc(boolean aNum) {
		Sum++;
		if (aNum) {
			Num++;
		}
	}
	public int GetSum()
	{
		return Sum;
	}
	public int GetNum()
	{
		return Num;
	}
	public double GetRate()
	{
		if (Sum == 0) return 0;
		return (double) Num/Sum;
	}
	
	public int GetPersentage100()
	{
		if (Sum == 0) return 0;
		// Integer division truncates; for example, 2 of 3 gives 200 / 3 = 66.
		return  Num * 100/Sum;
	}
	
	public void Merg(CRateCounter a)
	{
		Sum += a.Sum;
		Num += a.Num;
	}
	
}
