/*
 * Holds the fixed list of ten detail report names, indexed by page position; GetDetailReportName
 * returns an empty string outside 0 to 9, for example for index 10.
 */
package com.IxneRel.VehicleDynamicResult;

//我的成长管理
public class CMngGrowup {
	private static CMngGrowup instance;	
	public static CMngGrowup Instance(){
		if (instance==null){
			instance = new CMngGrowup();
		}
		return instance;
	}
	
	
	static String[] NameList={"0_100","Gap","BrakePitch","BrakeYaw","RollShake","YawClearance","RollClearance","AccelYaw","AccelPitch","RollInfo"};
	int GetDetailReportCount(){
		return NameList.length;
	}
	String GetDetailReportName(int Index){
		if (Index>=0 && Index < NameList.length){
			return NameList[Index];
		}else{
			return "";
		}
	}
}
