/*
 * Scores RPM tests by counting, per speed band, how many show resonance. Calc runs once per test,
 * CalcSum once afterwards to fill BadAvg, and IsMoreFitThan then ranks analyzers by sample count
 * and that average.
 */
package com.IxneRel.C2Report;

import com.PrisaTro.CSumAvg;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CXYAnylizer;

/**
 * 行驶报告的分析器
 *
 */
class CAnalizer {
	int[] Nums = new int[4];                //每个速度带里有效的数量
	int[] BadNums = new int[4];             //每个速度带中共振的Tag数
	CSumAvg BadAvg = new CSumAvg();         //共振平均率
	int TotalNum = 0;                       //总的Tag数
	int SpeedNum = 0;              		//有效速度数
	int Idx = -1;						//当前索引
	Proto1Che8.TRPMTestReport RaldaTo = null;    //用于分析器的RPMTestReport
	
	/**
	 * 计算一个RPMTest
	 * @param RaldaTo 
	 */
	void Calc(Proto1Che8.TRPMTestReport RaldaTo, Proto1Che8.TRPMTest RPMTest){
		// Every test counts toward TotalNum, even one below the lowest band.
		TotalNum++;

		// 速度处理
		int Level = SpeedLevel(RPMTest.getGPSSpeed());
		if (Level < 0) {
			return;
		}
		SpeedNum++;
		Nums[Level]++;

		// 是否共振
		int rpm = RPMTest.getResultSensor().getRPMPSD();
		//保证不小于0
		int psdtol=RPMTest.getResultSensor().getSumPSD()+1;
		if (rpm >= 5000 || CXYAnylizer.CalcResonanceRate(rpm, psdtol) >= 50) {
			BadNums[Level]++;
		}//if
	}
	
	/**
	 * CalcResult汇总
	 */
	void CalcSum(){
		int i;
		for(i = 0; i < Nums.length; ++i){
			int sum = Nums[i];
			int bad = BadNums[i];
			// Example: 3 resonant tests of 9 give 3/10 = 0.3; the +1 keeps an empty band at 0
			// instead of dividing by zero.
			BadAvg.Calc((double) bad / (sum +1));
		}//for()
	}
	/**
	 * 判断是否超越另一个分析器
	 * @return true当前对象由fit比较高
	 */
	boolean IsMoreFitThan(CAnalizer Obj){
		// 指针为空，则它最差
		if (Obj == null) {
			return true;
		}
		
		// 样本我方大2倍以上，则是我方大；
		if(SpeedNum > (Obj.SpeedNum *2))
			return true;
		// 否则样本我方小一倍，则待分；
		if((SpeedNum *2) < Obj.SpeedNum)
			return false;
		
		// 然后共振率高则大
		if (BadAvg.GetAvg() > Obj.BadAvg.GetAvg()) {
			return true;
		}

		return false;
	}
	
	/**
	 * 合并另一个分析器
	 */
	void Merge(CAnalizer Obj){
		int i;
		for (i = 0; i < Nums.length; ++i) {
			Nums[i] += Obj.Nums[i];
			BadNums[i] += Obj.BadNums[i];
		}//for()
		BadAvg.Merg(Obj.BadAvg);
		
		// Idx and RaldaTo keep this analyzer's own values.
		TotalNum += Obj.TotalNum;
		SpeedNum += Obj.SpeedNum;
	}//Merge()
	
	/**
	 * Maps 70–89 to 0, 90–109 to 1, 110–129 to 2 and 130 up to 3; below 70 gives -1, so Calc skips
	 * the test.
	 */
	int SpeedLevel(int V){
		if(V < 70) return -1;
		else if(V < 90) return 0;
		else if(V < 110) return 1;
		else if(V < 130) return 2;
		else return 3;
	}//SpeedLevel();
}//class CAnalizer();
