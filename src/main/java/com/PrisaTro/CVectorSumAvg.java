/*
 * Accumulates 3-D vectors. It keeps a running component sum for the mean, the vector of largest
 * length, and, for each axis, the signed value of largest magnitude. The getters hand out copies
 * of these arrays.
 */
package com.PrisaTro;

/**
 * 三维向量求平均
 */
public class CVectorSumAvg {
	double[] Sum;
	double[] Max;
	double[] MaxIndependence;
	int Num;

	public CVectorSumAvg() {
		Clear();
	}

	void Clear() {
		Sum = new double[3];
		Num = 0;
		Max = new double[3];
		MaxIndependence = new double[3];
	}

	public static double Distance2(double[] v) {
		return v[0] * v[0] + v[1] * v[1] + v[2] * v[2];
	}

	public static double[] AddV(double[] v1, double[] v2) {
		return Assign(v1[0] + v2[0], v1[1] + v2[1], v1[2] + v2[2]);
	}

	public static double[] Assign(double v0, double v1, double v2) {
		double[] v = new double[3];
		v[0] = v0;
		v[1] = v1;
		v[2] = v2;
		return v;
	}

	public void Calc(double[] v) {
		Sum = AddV(Sum, v);

		// Squared lengths are compared, and ties keep the earlier vector. After (3,-4,0) then
		// (1,1,1), Max stays (3,-4,0) and MaxIndependence is (3,-4,1).
		if (Distance2(v) > Distance2(Max))
			Max = v.clone();

		if (Math.abs(v[0]) > Math.abs(MaxIndependence[0]))
			MaxIndependence[0] = v[0];
		if (Math.abs(v[1]) > Math.abs(MaxIndependence[1]))
			MaxIndependence[1] = v[1];
		if (Math.abs(v[2]) > Math.abs(MaxIndependence[2]))
			MaxIndependence[2] = v[2];
		
		Num++;
	}

	public double[] GetSum() {
		return Sum.clone();
	}

	int GetNum() // 增加一个总数的接口
	{
		return Num;
	}

	public double[] GetAvg() {
		// With no samples the zero vector is returned instead of dividing by zero.
		if (0 == Num)
			return Assign(0, 0, 0);
		return Assign(Sum[0] / Num, Sum[1] / Num, Sum[2] / Num);
	}

	public double[] GetMax() {
		return Max.clone();
	}

	double[] GetMaxIndependence() {
		return MaxIndependence.clone();
	}
};
