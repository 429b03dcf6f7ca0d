/*
 * Accumulates three-component vectors. It keeps their component sums for the average, the single
 * vector with the largest length, and, per axis, the largest-magnitude signed component. The
 * getters hand out copies, so callers cannot change the stored state.
 */
package com.Common;

public class CVectorSumAvg {
	double[] Sum;
	double[] Max;
	double[] MaxIndependence;
	int   Num;

	public CVectorSumAvg() {
		Clear();
	}

	void Clear()
	{
		Sum = new double [3];
		Num = 0;
		Max = new double[3];
		MaxIndependence = new double[3];
	}

	public static double Distance2(double[] aV)
	{
		return aV[0]*aV[0] + aV[1]*aV[1] + aV[2]*aV[2];
	}

	public static double[] Assign(double aX, double aY, double aZ)
	{
		double[] Z = {aX, aY, aZ};
		return Z;
	}

	public static double[] AddV(double[] aX, double[] aY)
	{
		return	Assign(aX[0] + aY[0], aX[1] + aY[1], aX[2] + aY[2]);
	}

	/**
	 * aV needs at least three elements.
	 */
	public void Calc(double[] aV)
	{
		Sum = AddV(Sum, aV);
		// Squared lengths are compared strictly, so a tie keeps the earlier vector. For example,
		// after (3, −4, 0) and then (0, 0, 5), Max stays (3, −4, 0), while MaxIndependence becomes
		// (3, −4, 5).
		if (Distance2(aV) > Distance2(Max)) {
			// The copy stops later edits to the caller's array from changing the stored maximum.
			Max = aV.clone();
		}
		if (Math.abs(aV[0]) > Math.abs(MaxIndependence[0])) {
			MaxIndependence[0] = aV[0];
		}
		if (Math.abs(aV[1]) > Math.abs(MaxIndependence[1])) {
			MaxIndependence[1] = aV[1];
		}
		if (Math.abs(aV[2]) > Math.abs(MaxIndependence[2])) {
			MaxIndependence[2] = aV[2];
		}
		Num++;
	}

	public double[] GetSum()
	{
		return Sum.clone();
	}

	int GetNum()
	{
		return Num;
	}

	public double[] GetAvg()
	{	
		if (Num == 0) return Assign(0, 0, 0);
		double X = Sum[0]/Num;
		double Y =	Sum[1]/Num;
		double Z =	Sum[2]/Num;
		return Assign(X, Y, Z);
	}

	public double[] GetMax()
	{
		return Max.clone();
	}
	double[] GetMaxIndependence()
	{
		return MaxIndependence.clone();
	}
}
