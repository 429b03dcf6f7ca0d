package com.IxneRel.FuncDetectionDisp;

/** The result panel of a detection page; ExtData/ExtDataName name the extra series drawn on its chart. */
public class CDispTestData extends com.IxneRel.Common.CDispTestData {
    public CFuncDetection FuncDetection;
    public int ExtData = 0;
    public String ExtDataName = "";
}
