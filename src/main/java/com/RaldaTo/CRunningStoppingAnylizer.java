/*
 * Counts a sample as stopping when its motion result says stopped and GPS speed is under 5. It
 * counts a sample as running when the motion result says running or speed is over 10. Both counts
 * accumulate across calls.
 */
package com.RaldaTo;

import com.Proto1Che8.Proto1Che8;

public class CRunningStoppingAnylizer
{

	public int StoppingNum = 0; //计算停车次数临时变量
	public int RunningNum=0;    //计算行车次数临时变量

	void StopAndRunningCheck(int Type, Proto1Che8.TRPMTest RPMTest)
	{
		Proto1Che8.TResultMotion.Builder ResultMotion=RPMTest.getResultMotion().toBuilder();

		//计算停车次数
		if(CRPMTestReport.IsStopping(ResultMotion) && (RPMTest.getGPSSpeed() < 5))
		{
			StoppingNum++;
		}

		//计算行车次数
		if(CRPMTestReport.IsRunning(ResultMotion) || (RPMTest.getGPSSpeed() > 10))
		{
			RunningNum++;
		}


	}


}
