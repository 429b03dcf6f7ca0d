/*
 * Keeps an integer moving average over a fixed-size ring window. Each Calc swaps the oldest sample
 * for the new one in a running sum and returns the rounded mean; the first call seeds every slot
 * with its value.
 */
package com.PrisaTro;

//-----------------------------------------------------------------------------
// 功  能：滑动平均
//-----------------------------------------------------------------------------
public class CMovingAverage {
	int[] Data = null;
	int LastSumWin = 0;
	int SumWin = 0;
	int Value = 0;
	int Idx = 0;
	int SumSE = 0;
	int IdxMSE = 0;
	int Num = 0;

	public CMovingAverage(int size) {

		Data = new int[size];
	}

	// 计算并返回计算值
	public int Calc(int value) {
		// Seeding the whole window makes the first result equal the first value: with size 4,
		// Calc(8) gives 8, then Calc(12) gives (36+2)/4 = 9.
		if (Num == 0) {
			for (int i = 0; i < Data.length; i++)
				Data[i] = value;

			SumWin = Data.length * value;
			LastSumWin = Data.length * value;
		}

		Num++;
		return CalcImpl(value);
	}

	int CalcImpl(int value) {
		LastSumWin = SumWin;
		SumWin += value - Data[Idx];
		Data[Idx] = value;
		// 环形下标
		Idx += 1;
		Idx = Idx < Data.length ? Idx : 0;

		return AvgInt();
	}

	int SumWind() {
		return SumWin;
	}

	double AvgDouble() {
		return ((double) SumWin) / (double) Data.length;
	}

	public int AvgInt() {
		return (SumWin + Data.length / 2) / Data.length;
	}

	public int GetNum() {
		return Num;
	}

	public int GetDataNum() {
		return Data.length;
	}

	double LastAvgDouble() {
		return (double) LastSumWin / (double) Data.length;
	}

	public int GetMax() {
		int ret = 0x80000000;
		int num = Math.min(Num, Data.length);
		for (int i = 0; i < num; i++) {
			ret = Math.max(ret, Data[i]);
		}
		return ret;
	}
}
