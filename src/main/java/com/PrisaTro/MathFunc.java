/*
 * Static helpers for one-dimensional signals and statistics. Peak work runs FindPeaks to get
 * strict local maxima, then ExtractPeaksSeq keeps the peaks near multiples of a base spacing.
 * PeakLeftArea, PeakRightArea and their combinations sum the samples on each flank of a peak,
 * using the 0.01 dead band of GetDoubleSign. XCorr scores lags by autocorrelation and keeps a
 * ranked list of the best; the rest covers means, deviations, correlation, min and max search,
 * percentages, time text and printing.
 */
package com.PrisaTro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class MathFunc {

	double pi = Math.PI;

	////////////////////////////////////////////////////////////////////////////////////////////
	// 使用比较器对整型数组进行排序
	////////////////////////////////////////////////////////////////////////////////////////////
	static void sort(int[] a, Comparator<Integer> c) {
		// Arrays.sort takes a Comparator only for object arrays, so the values are boxed, sorted,
		// and written back into a in place.
		Integer[] re = new Integer[a.length];
		for (int i = 0; i < a.length; i++)
			re[i] = a[i];
		Arrays.sort(re, c);
		for (int i = 0; i < a.length; i++)
			a[i] = re[i];
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// 测试函数
	////////////////////////////////////////////////////////////////////////////////////////////
	public static void TestSuit1() {
		// For this signal FindPeaks yields only index 1: flat runs give a zero slope product and
		// never count, so ExtractPeaksSeq returns a single peak.
		double s1[] = { 0.1, 0.2, 0.1, 0.2, 0.2, 0.2, 0.1, 0.2, 0.2, 0.2 };

		// 查找位置
		int FindPeaks[] = MathFunc.FindPeaks(s1);

		// 使用第 i 个位置的值，作为基本周期
		for (int i = 0; i < FindPeaks.length; i++) {
			int PreResultLen = MathFunc.ExtractPeaksSeq(s1, FindPeaks, 0, 10).length;

		}

	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// 从一个数组中，根据数组索引，提取对应的数值
	////////////////////////////////////////////////////////////////////////////////////////////
	static double[] ArrayVal(double s[], int[] idx) {
		// The guard compares lengths only; every entry of idx must still be a valid index into s.
		if (s.length < idx.length)
			return null;
		double g[] = new double[idx.length];
		for (int i = 0; i < g.length; i++)
			g[i] = s[idx[i]];
		return g;
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// 截取数组前段
	////////////////////////////////////////////////////////////////////////////////////////////
	public static int[] CutArray(int[] s, int num) {
		// When num exceeds the length the same array comes back, not a copy; otherwise the first
		// num entries are copied into a new array.
		if (num > s.length)
			return s;
		int[] ret = new int[num];
		System.arraycopy(s, 0, ret, 0, ret.length);
		return ret;
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// 截取数组前段
	////////////////////////////////////////////////////////////////////////////////////////////
	public static double[] CutArray(double[] s, int num) {
		if (num > s.length)
			return s;
		double[] ret = new double[num];
		System.arraycopy(s, 0, ret, 0, ret.length);

		return ret;
	}

	///////////////////////////////////////////////////////////////////////////////
	//峰面积
	///////////////////////////////////////////////////////////////////////////////
	public static final double[] PeaksArea(double[] data, int[] peaks) {
		// Returns the sample heights at the peak indices, or null when there are more peaks than
		// samples.
		return ArrayVal(data, peaks);
	}

	///////////////////////////////////////////////////////////////////////////////
	//峰平衡
	///////////////////////////////////////////////////////////////////////////////
	public static final double[] PeaksBalanceCoeff(double[] data, int[] peaks) {
		double ret[] = new double[peaks.length];
		for (int i = 0; i < peaks.length; i++) {
			// Each entry is the left flank sum over the right flank sum; a peak with no right
			// flank, such as one at the last index, divides by 0 and gives infinity or NaN.
			ret[i] = PeakLeftArea(data, peaks[i]) / PeakRightArea(data, peaks[i]);
		}

		return ret;
	}

	///////////////////////////////////////////////////////////////////////////////
	// 一个峰的全部面积
	///////////////////////////////////////////////////////////////////////////////
	public static final double PeakArea(double[] s, int idx) {
		// For s = {1,2,3,2} and idx 2: the left flank is 2+1 = 3 and the right flank is 2, so the
		// total is 3+3+2 = 8.
		double ret = s[idx] + PeakLeftArea(s, idx) + PeakRightArea(s, idx);
		return ret;
	}

	///////////////////////////////////////////////////////////////////////////////
	// 一个峰的左侧面积
	///////////////////////////////////////////////////////////////////////////////
	public static final double PeakLeftArea(double[] s, int idx) {
		double ret = 0;
		// Walks left while the earlier value is not more than 0.01 above the current one, so flat
		// stretches are included and the walk stops at the first rise.
		for (int i = idx; i >= 1; i--) {
			if (GetDoubleSign(s[i] - s[i - 1]) >= 0) {
				ret += s[i - 1];
			} else {
				break;
			}
		}
		return ret;
	}

	///////////////////////////////////////////////////////////////////////////////
	// 一个峰的右侧面积
	///////////////////////////////////////////////////////////////////////////////
	public static final double PeakRightArea(double[] s, int idx) {
		double ret = 0;
		// Walks right while the next value is not above the current one by more than 0.01,
		// summing those values.
		for (int i = idx; i < s.length - 1; i++) {
			if (GetDoubleSign(s[i] - s[i + 1]) >= 0) {
				ret += s[i + 1];
			} else {
				break;
			}
		}
		return ret;
	}

	///////////////////////////////////////////////////////////////////////////////
	// 查找数据的局部峰值，返回所有的峰的坐标
	///////////////////////////////////////////////////////////////////////////////
	public static final int[] FindPeaks(double data[]) {
		// Fewer than 3 samples and finding no peak both give null, not an empty array.
		if (data.length < 3)
			return null;
		// Only interior indices 1..length-2 can be peaks, so length-1 slots always suffice.
		int[] ret = new int[data.length - 1];
		int RetIdx = 0;

		int PeakIdx = 0; // 目前为止的最小值位置
		for (int i = 1; i < data.length - 1; i++) {
			// The running minimum covers data[0..i] and is updated even for samples that are then
			// skipped as too small.
			if (data[i] < data[PeakIdx])
				PeakIdx = i;

			if (data[i] < 0.01)
				continue;

			// A peak needs a strict rise from the left and a strict fall to the right (given the
			// rise, the product is negative only then). It must also stand at least 0.04 above the
			// running minimum; plateau tops fail the fall test.
			if (data[i] - data[i - 1] > 0 && (data[i] - data[i - 1]) * (data[i + 1] - data[i]) < 0
					&& data[i] - data[PeakIdx] >= 0.04) {
				ret[RetIdx++] = i;
			}
		}
		if (0 == RetIdx)
			return null;

		return CutArray(ret, RetIdx);
	}

	////////////////////////////////////////////////////////////////////////////////
	// 从峰信号中，提取一组序列的峰信号
	////////////////////////////////////////////////////////////////////////////////
	public static final int[] ExtractPeaksSeq(/*in*/double[] s,/*in*/int[] peaks, /*in*/int PeakStartIdx,/*in*/int minDist) {

		if (minDist <= 0)
			minDist = 0; //默认为0

		int ret[] = new int[peaks.length];
		int RetIdx = 0;

		// 以 PeakStartIdx 为参考，向后扩散
		int BaseWidth;
		// The base spacing is the sample index of the chosen peak, halved when half still exceeds
		// minDist. That index must be positive or the divisions below fail; FindPeaks never
		// returns index 0.
		BaseWidth = peaks[PeakStartIdx];
		// 如果半周期大于最小距离，则使用半周期
		if (BaseWidth / 2 > minDist)
			BaseWidth = BaseWidth / 2;
		ret[RetIdx++] = peaks[PeakStartIdx];

		// 从 1 开始遍历其余的峰
		for (int i = 1; i < peaks.length; i++) {
			int dPeaks = peaks[i];
			// The tolerance grows by 2 for each later peak, so far peaks are matched more loosely.
			int tv = 2 * i; // 容差
			// Res 用来衡量与峰周期的误差
			int Res = dPeaks - (dPeaks / BaseWidth) * BaseWidth;
			// Res is the distance down to the last multiple of BaseWidth, and Res2 the distance up
			// to the next one. For peaks {10,19,31} with minDist 0, BaseWidth is 5; 19 has Res2 1
			// < 2 and 31 has Res 1 < 4, so all three are kept.
			int Res2 = (dPeaks + BaseWidth - 1) / BaseWidth * BaseWidth - dPeaks;

			if (Res < tv || Res2 < tv) {
				ret[RetIdx++] = peaks[i];
			}
		}
		// 截取有效部分
		int ret2[] = CutArray(ret, RetIdx);
		return ret2;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	static boolean IsPeak(int[] Peaks, int idx) {
		boolean ret = false;
		// 衡量这个峰是否应该在 peaks 中
		for (int i = 0; i < Peaks.length; i++) {
			if (Peaks[i] == idx) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	//计算相位
	/////////////////////////////////////////////////////////////////////////////////////////////
	static double CalcPhase(double re, double im) {
		double ret = 0;
		// Returns an angle from 0 to 2π: acos gives [0, π], which is mirrored for negative im, so
		// re 0 and im -1 give 3π/2. A zero vector gives NaN.
		double f = Math.sqrt(re * re + im * im);

		ret = Math.acos(re / f);
		if (im < 0)
			ret = 2 * Math.PI - ret;
		return ret;
	}

	////////////////////////////////////////////////////////////////////////////////////
	// 自相关，其中 start - end 为对应频率的估计值，本函数将找到频率估计的最好结果
	// 将自相关最大的点认为是频率位置
	////////////////////////////////////////////////////////////////////////////////////
	static double[] XCorr(double[] data, int start, int end, int[] coff) {
		double[] ret = new double[end - start + 1];

		// ret[k] holds the sum of data[j+i]·data[j] over the overlap for lag i = start+k; larger
		// lags overlap fewer samples.
		for (int i = start; i < end; i++) {
			ret[i - start] = 0;

			// 计算这一位置的 Xcorr
			for (int j = 0; j < data.length; j++) {
				if (j + i >= data.length)
					break; // 超出窗口范围了
				ret[i - start] += data[j + i] * data[j];
			}

			// 降序插入 Xcorr 值到 coff
			for (int j = 0; j < coff.length; j++) {
				// coff holds positions in ret sorted by falling correlation, and its starting
				// entries must already be valid ret positions. A new score at least equal to an
				// entry is inserted there, the tail shifts right and the last entry drops out, so
				// ties place the newer lag first.
				if (ret[i - start] >= ret[coff[j]]) {
					if (ret[i - start] >= ret[coff[j]]) {
						// [j coff ...]
						//                    [j coff...]
						System.arraycopy(coff, j, // 源
								coff, j + 1, // 目标
								coff.length - j - 1); // 长度
						coff[j] = i - start;
					} else {
						coff[j] = i - start;
					}
					break;
				}
			}
		}
		return ret;
	}

	///////////////////////////////////////////////////////////////////////
	//@return 数据对应的自相关数据
	///////////////////////////////////////////////////////////////////////
	static long[] XCorr(int[] data, int start, int end, int[] coff)
	{

	    // Same lag sums and coff ranking as the double version.
	    long ret[] = new long[end - start + 1];
	    
	    for (int d = start; d < end; d++)
	    {
	        ret[d - start] = 0;

	        // 计算这一位置的 Xcorr
	        for (int i = 0; i < data.length; i++)
	        {
	            if ((i + d) >= data.length)
	                break; // 超出窗口范围了
	            // The (long) cast applies to data[i+d] before the multiply, so each product is
	            // computed in 64 bits and cannot overflow int.
	            ret[d - start] += (long) data[i+d] * data[i];
	        }
	        
	        // 降序插入 Xcorr 值到 coff
	        for (int i =0; i < coff.length; i++)
	        {
	            if (ret[d - start] >= ret[coff[i]])
	            {
	                System.arraycopy(coff, i, // 源
	                                 coff, i + 1, // 目标
	                                 coff.length - i-1 // 长度

	                );
	                coff[i] = d - start;
	                break;
	            }
	        }
	    }

	    return ret;
	}	
	
	////////////////////////////////////////////////////////////////////////////////
	// 查找当前的峰值，是不是某一频率的最近峰值
	////////////////////////////////////////////////////////////////////////////////
	static final int FindNearstPeak(int[] Peaks, int idx) {
		// Expects Peaks in ascending order. Returns the position of an exact match, or of the
		// nearer of the two neighbours that bracket idx, with ties going to the right one; an idx
		// outside the range gives -1. With Peaks {10,20,40}, idx 27 gives 1 and idx 30 gives 2.
		int ret = -1;
		for (int i = 0; i < Peaks.length; i++) {
			if (idx == Peaks[i]) {
				ret = i;
				break;
			} else if (i == Peaks.length - 1) {
				//已经是最后一个对不上号了
				break;
			} else if (idx == Peaks[i + 1]) {
				ret = i + 1;
				break;
			}

			///////////////////////////////////////////////////////////
			// 对于这样的一段数据 [ a  idx b ]
			//判断是否满足 a< idx < b，如果满足，那么返回距离最近的那个。
			///////////////////////////////////////////////////////////
			int DistA = (idx - Peaks[i]);
			int DistB = Peaks[i + 1] - idx;
			if (DistA > 0 && DistB > 0) {
				//两侧方向都有峰
				ret = DistB > DistA ? i : i + 1;
				break;
			}
		}
		return ret;
	}

	/**
	 * 计算熵
	 *
	 * @param coff    概率空间
	 * @param num     概率空间中所有概率的和
	 *
	 * */
	static double Entropy(double[] coff, double num) {
		double h = 0.;
		for (int i = 0; i < coff.length; i++) {
			double p = coff[i];
		}
		for (int i = 0; i < coff.length; i++) {
			// Counts are normalised by num and zero terms are skipped, since p·ln p tends to 0.
			// The log is natural, so {1,1} with num 2 gives ln 2 ≈ 0.693.
			double p = coff[i] / num;
			if (p != 0)
				h += p * Math.log(p);
		}
		return -h;
	}

	///////////////////////////////////////////////////////////////////////

	public static Date TimeStr2Date(String Time)// 解析时间字符串
	{
		// A fresh formatter per call shares no parser state between callers; an underscore before
		// the milliseconds selects the second pattern.
		SimpleDateFormat simpleDateFormat0 = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
		SimpleDateFormat simpleDateFormat = simpleDateFormat0;
		if (Time.contains("_")) {
			simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss_SSS");
		}

		Date date = null;
		try {
			// Text that does not parse yields null, because the exception is swallowed.
			date = simpleDateFormat.parse(Time);
		} catch (ParseException e) {

		}
		return date;
	}

	public static String LongTime2Str(long LongTime, String FormatStr) {
		// An empty pattern falls back to the default one. LongTime is milliseconds since the
		// epoch, formatted in the default time zone.
		if (FormatStr.isEmpty())
			FormatStr = "yyyyMMddHHmmss.SSS";

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FormatStr);

		Date date = null;
		// 获取时间
		date = new Date(LongTime);

		return simpleDateFormat.format(date);
	}


	////////////////////////////////////////////////////////////////////////////////////////////
	//求 数组中，最大值位置索引
	////////////////////////////////////////////////////////////////////////////////////////////
	public static int FindMax(double Data[]) {
		return FindMax(Data, Data.length);
	}

	public static int FindMax(double Data[], int Num) {
		int Res = 0;
		// The search starts from value 0 at index 0, so only strictly positive values can win. All
		// values ≤ 0 or an empty range give 0, and ties keep the first. The int overload follows
		// the same rule.
		double Val = 0;
		for (int i = 0; i < Num; i++) {
			if (Data[i] > Val) {
				Val = Data[i];
				Res = i;
			}
		}

		return Res;
	}

	///////////////////////////
	public static int FindMax(int Data[]) {
		int Res = 0;
		int Val = 0;
		for (int i = 0; i < Data.length; i++) {
			if (Data[i] > Val) {
				Val = Data[i];
				Res = i;
			}
		}

		return Res;

	}

	///////////////////////////////////////
	/**
	 * 获取数组中最小值的索引位置
	 *
	 * @param Data 1D数组
	 *
	 * @return 数组中最小值的索引
	 */
	///////////////////////////////////////
	public static int FindMin(int Data[]) {
		int Res = 0;
		// Empty input returns 0, and ties keep the first minimum.
		int Val = Integer.MAX_VALUE;
		for (int i = 0; i < Data.length; i++) {
			if (Data[i] < Val) {
				Val = Data[i];
				Res = i;
			}
		}

		return Res;
	}

	///////////////////////////////////////
	/**
	 * 获取数组中最小值的索引位置
	 *
	 * @param Data 1D数组
	 *
	 * @return 数组中最小值的索引
	 */
	///////////////////////////////////////
	public static int FindMin(double Data[]) {
		int Res = 0;
		double Val = Double.MAX_VALUE;
		for (int i = 0; i < Data.length; i++) {

			if (Data[i] < Val) {
				Val = Data[i];
				Res = i;
			}
		}

		return Res;
	}

	public static void PrintX(String fmt, double[] x) {
		for (int i = 0; i < x.length; i++) {
			System.out.printf(fmt, x[i]);
		}
		System.out.printf("\n");
	}

	public static int PrintPlot(double PlotValue[]) {
		// Writes the values as a plot([...]) command line; the return value is always 0.
		System.out.printf("plot([");
		for (int i = 0; i < PlotValue.length; i++) {
			System.out.printf("%f ", PlotValue[i]);
		}
		System.out.printf("]);\n");

		return 0;
	}

	public static double Dot3(float f[], float g[]) {
		double sum = 0;
		for (int i = 0; i < 3; i++) {
			// Uses only the first three entries, and each float is widened before multiplying.
			sum += (double) f[i] * (double) g[i];
		}
		return sum;
	}

	public static double stdev(double[] p, double avg) {
		// Sample deviation with n-1 in the denominator: {1,3} around 2 gives sqrt(2/1) ≈ 1.414,
		// and 0 or 1 values give 0.
		if (p.length <= 1)
			return 0;
		double ret = 0;

		// 求偏差平方和
		for (int i = 0; i < p.length; i++) {
			double diff = (p[i] - avg);
			ret += diff * diff;
		}
		ret = Math.sqrt( ret / (double)(p.length - 1));
		return ret;
	}

	public static double Avg(double[] p) {
		double ret = 0;
		for (int i = 0; i < p.length; i++) {
			ret += p[i];
		}
		ret = ret / (double)p.length;
		return ret;
	}

	public static int Avg(int[] p) {
		int ret = 0;
		for (int i = 0; i < p.length; i++) {
			ret += p[i];
		}
		// Integer division truncates toward zero, so {1,2} gives 1, and an empty array throws
		// ArithmeticException.
		ret = ret / p.length;
		return ret;
	}

	/** Mean of p[Start..End). */
	public static double Avg(double[] p, int Start, int End) {
		return Avg(Arrays.copyOfRange(p, Start, End));
	}

	/** Sample deviation (n - 1) of p[Start..End) around avg; fewer than 2 values give 0. */
	public static double stdev(double[] p, int Start, int End, double avg) {
		return stdev(Arrays.copyOfRange(p, Start, End), avg);
	}

	/** Pearson correlation of a and b over Len samples from Start (cut at the shorter array); 0 when either is flat. */
	public static double CorrPearson(double[] a, double[] b, int Start, int Len) {
		// Equal Start and End make both means NaN but leave the sums at 0, so 0 is returned.
		int End = Math.min(Start + Len, Math.min(a.length, b.length));
		double ma = Avg(a, Start, End), mb = Avg(b, Start, End), ab = 0, aa = 0, bb = 0;
		for (int i = Start; i < End; i++) {
			ab += (a[i] - ma) * (b[i] - mb);
			aa += (a[i] - ma) * (a[i] - ma);
			bb += (b[i] - mb) * (b[i] - mb);
		}
		return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
	}

	public static double Corrcoef(double[] op_data0, double[] op_data1, int N) {

		// One pass collects the cross sum, both plain sums (AEx1 is the sum of op_data1) and both
		// sums of squares.
		double AEx0 = 0.0, Ax0 = 0.0, Ax02 = 0.0, AEx1 = 0.0, Ax12 = 0.0;

		for (int i = 0; i < N; i++) {
			AEx0 += op_data0[i] * op_data1[i];
			Ax0 += op_data0[i];
			AEx1 += op_data1[i];
			Ax02 += op_data0[i] * op_data0[i];
			Ax12 += op_data1[i] * op_data1[i];
		}

		// The absolute value makes the result |r|, from 0 to 1. For {1,2,3} with {2,4,6}: p = |28
		// - 6·12/3| = 4, q = sqrt(2·8) = 4, result 1.
		double p = Math.abs(AEx0 - Ax0 * AEx1 / (double)N);
		double q = Math.sqrt((Ax02 - Ax0 * Ax0 / (double)N) * (Ax12 - AEx1 * AEx1 / (double)N));

		// A denominator more than 1000 times smaller than p returns 0 rather than a huge ratio.
		return 1000.0 * q < p ? 0.0 : p / q;
	}

	public static int P100(int a, int b) {
		// The percentage is truncated toward zero: 1 of 3 gives 33, and a b of 0 gives 0.
		if (b == 0)
			return 0;
		return (int) ((double) (a) * 100.0 / (double) b);
	}

	public static double[] ArrayTrim(double[] Data, int Num) {
		double ret[] = new double[Num];
		// Always copies Num values; a Num above Data's length throws.
		System.arraycopy(Data, 0, ret, 0, Num);
		return ret;
	}

	final static int GetDoubleSign(double a) {
		// Differences within ±0.01 count as level: 0.005 gives 0 and 0.02 gives 1.
		if (a > 0.01)
			return 1;
		else if (a < -0.01)
			return -1;
		return 0;
	}

	public static int P100(double a, double b) {
		if (0 == b)
			return 0;
		return (int) (a * 100.0 / b);
	}
};
