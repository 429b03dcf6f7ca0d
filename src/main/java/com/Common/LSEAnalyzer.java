package com.Common;

public class LSEAnalyzer {

	public LSEAnalyzer(int aN0, int aN) {
		// Field initializers have already run, so the window uses the value N takes below.
		Lse = new CMovingLSE((aN0 < 5 || aN0 > aN) ? N : aN0);

		// Out-of-range arguments keep the defaults 5 and 200.
		if (aN0 < 5 || aN0 > aN) return;
		N = aN0;
		M = aN;
	}

	int N = 5;
	int M = 200;
	// LSE解析用
	CMovingLSE Lse;

	public void Calc(double aV)
	{
		// ! 移動平均の計算
		Lse.Push(aV);

		// ! LSE解析は移動平均の履歴が必要なので
		if (Lse.GetNum() < N) return;

		// ! LSE解析の開始
		Lse.Calc();
		Lse.MaxBiase();
	}

}
