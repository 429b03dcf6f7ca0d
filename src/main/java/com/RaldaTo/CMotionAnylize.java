/*
 * Holds a driving score and derives from it a level from 0 to 4, which indexes
 * DrvScoreRateLevelTitle. The score is MathFunc.P100 of HP minus Hurt against HP, floored at 1. HP
 * counts light brakes plus driving time divided by 60, and Hurt is 5 per hard brake.
 */
package com.RaldaTo;

import com.RaldaTo.Common.MathFunc;

public class CMotionAnylize {
	static public String[] DrvScoreRateLevelTitle = new String[] { "整装待发", "从容超神", "稳健高手", "奋斗少年", "驾校新生" };


    public int HP = 0;
    public int Hurt = 0;
    public double Latitude = 0.0;
    public double Longitude = 0.0;
    public int drivingtime = 0;
    public int drivingMetre = 0;

    public double score = 0.0;

    public void CalcScore(CStorageDetail StorageDetail,CXYAnylizer XYAnylizer) {
        drivingMetre = StorageDetail.getDrivingMetre();
        drivingtime = StorageDetail.GetDrivingTime();
        // Example: 3 light brakes, time 1200 and 2 hard brakes give HP 3 + 20 = 23 and Hurt 10,
        // using integer division.
        Hurt = XYAnylizer.HBrakeStep.GetNum() * 5;
        HP = XYAnylizer.LBrakeStep.GetNum() + drivingtime / 60;
        score = MathFunc.P100(HP - Hurt, HP);

        if (score<1.0)
            score = 1.0;
    }

    public String DrvScoreRateLevelStr()
    {
        return DrvScoreRateLevelTitle[DrvScoreRateLevel()];
    }

    public int DrvScoreRateLevel() {
        return CalcDrvScoreRateLevel(drivingMetre,(int) score);
    }

    public static int CalcDrvScoreRateLevel(int NumOfHBrake, int NumOfLBrake,int Metre,int Time)
    {
        int HP = NumOfLBrake + Time / 60;
        int Hurt = NumOfHBrake * 5;
        int Score = MathFunc.P100(HP - Hurt, HP);
        if (Score < 1)
            Score = 1;
        return CalcDrvScoreRateLevel(Metre,Score);
    }

    /**
     * Under 2000 metres the level is 0 whatever the score. Otherwise a score of 90 or more gives
     * 1, 80 or more gives 2, 50 or more gives 3, and anything lower gives 4. For example, 5000 m
     * with score 85 gives 2.
     */
    static public int CalcDrvScoreRateLevel(int Metre,int Score) {
        if (Metre < 2000) {
            return 0;
        }
        if (Score >= 90)
            return 1;
        if (Score >= 80)
            return 2;
        if (Score >= 50)
            return 3;
        return 4;
    }

    /**
     * Sums the raw counts, then recomputes the score from the totals rather than averaging the two
     * scores.
     */
    void Merge(CMotionAnylize Anylize) {
        HP += Anylize.HP;
        Hurt += Anylize.Hurt;
        drivingtime += Anylize.drivingtime;
        drivingMetre += Anylize.drivingMetre;

        score = MathFunc.P100(HP - Hurt, HP);
        if (score < 1)
            score = 1.0;
    }
}
