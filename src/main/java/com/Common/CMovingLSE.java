/*
 * Fits a straight line by least squares to the samples kept in a moving window. Push adds a
 * sample; Calc recomputes the slope a and intercept b, with x being each sample's position from
 * oldest (0) to newest. Predict, Std, SEGA, MaxBiase and MaxBiaseIdx then measure how the window
 * departs from that line. They use the a and b from the most recent Calc, so Calc must follow the
 * latest Push.
 */
package com.Common;

import com.PrisaTro.CMovingAverageD;

public class CMovingLSE {

	public CMovingLSE(int aDataNum) {
		Avg = new CMovingAverageD(aDataNum);
	}
	// fitted line y = a * x + b
	public double a = 0;
	public double b = 0;

	CMovingAverageD Avg;

	public void Push(double aY)
	{
		Avg.Calc(aY);
	}

	public void Calc()
	{
		int N = Avg.GetNum();
		double Sum_y = Avg.GetSum();
		double Sum_xy = 0;
		double Sum_x = 0;
		double Sum_x2 = 0;
		// x is the sample's age order 0..N-1, oldest first; Get wraps the running count to its slot.
		for (int i = 0; i < N; i++) {
			double x = i;
			double y = Avg.Get((int) Avg.GetLastIdx() - N + i);
			Sum_xy += x * y;
			Sum_x  += x;
			Sum_x2 += x * x;
		}
		// This is the standard least-squares slope. For y = 1, 3, 5: Σx = 3, Σx² = 5, Σxy = 13 and
		// Σy = 9, giving a = (39 − 27) / (15 − 9) = 2 and b = 3 − 2 = 1. With fewer than two
		// samples the denominator is zero and a becomes NaN.
		a  = (N*Sum_xy - Sum_x * Sum_y)/(N*Sum_x2 - Sum_x * Sum_x);
		b  = Sum_y/ N - a * Sum_x/N;
	}
	public double Predict(double aX)
	{
		return a * aX + b;
	}
	public int GetNum()
	{
		return Avg.GetNum();
	}

	public double Std()
	{
		int N = GetNum();
		double ErrSum = 0;
		for (int i = 0; i < N; i++) {
			double Pe = Predict(i);
			double Ye = Avg.Get((int) Avg.GetLastIdx() - N + i);
			double Err2 = (Ye - Pe) * (Ye - Pe);
			ErrSum += Err2;
		}
		// This is the square root of the summed squared residuals divided by N, not divided inside
		// the root.
		double Std = Math.sqrt(ErrSum) / (double) N;
		return Std;
	}
	public double  SEGA()
	{
		// Expresses the residual spread relative to the window average.
		return Std()/Avg();
	}
	public double Avg()
	{
		return Avg.GetAvg();
	}
	
	public double MaxBiase()
	{
		int Idx = MaxBiaseIdx() ;
		double Ye = Avg.Get((int) Avg.GetLastIdx() - GetNum() + Idx);
		double Pe = Predict(Idx);
		return Math.abs(Ye - Pe);
	}
	
	public int MaxBiaseIdx()
	{
		int N = GetNum();
		double ErrMax = 0;
		int    Idx = 0;
		for (int i = 0; i < N; i++) {
			double Pe = Predict(i);
			double Ye = Avg.Get((int) Avg.GetLastIdx() - N + i);
			double Err = Math.abs(Ye - Pe);
			// The comparison is strict, so the earliest worst point wins a tie, and index 0 is
			// returned when every residual is zero.
			if (Err > ErrMax) {
				ErrMax = Err;
				Idx = i;
			}
		}
		return Idx;
	}
}
