/*
 * Holds the counters for one upload period as public fields, which CFuelBonusCalc.Save serializes
 * and sends to the server; Clear resets every instance field, including datenum.
 */
package com.IxneRel.ESound;

import java.io.Serializable;

public class CFuelBonusData implements Serializable{
    public static double P = 0.005;
    private static final long serialVersionUID = 1L;
    public int CarbonBonus;
    public String datenum = "";
    public int BonusData0;
    public int BonusData1;
    public int BonusData2;
    public int BonusData3;
    public int BonusData4;
    public int BonusData5;
    public int BonusData6;
    public int ConsumeData0;
    public int ConsumeData1;
    public int ConsumeData2;
    public int ConsumeData3;
    public int ConsumeData4;
    public int ConsumeData5;
    public int ConsumeData6;
    public int Distince = 0;
    public int MaxGPSSpeed = 0;
    public int DrivingTime = 0;
    public int TimeUsed = 0;

    /**
     * Clear must reset each instance field declared above, because a field left out here would
     * carry its value into the next upload.
     */
    public void Clear()
    {
        CarbonBonus = 0;
        datenum = "";
        BonusData0 = 0;
        BonusData1 = 0;
        BonusData2 = 0;
        BonusData3 = 0;
        BonusData4 = 0;
        BonusData5 = 0;
        BonusData6 = 0;
        ConsumeData0 = 0;
        ConsumeData1 = 0;
        ConsumeData2 = 0;
        ConsumeData3 = 0;
        ConsumeData4 = 0;
        ConsumeData5 = 0;
        ConsumeData6 = 0;
        Distince = 0;
        MaxGPSSpeed = 0;
        DrivingTime = 0;
        TimeUsed = 0;
    }
}
