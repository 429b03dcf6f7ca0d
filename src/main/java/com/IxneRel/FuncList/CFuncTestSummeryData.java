/*
 * Holds one day's summary figures and caches them in SharedPreferences as JSON under the key
 * "TestSummeryData." plus the day number. GetData returns a cached entry when GetPrevData finds
 * one, and otherwise computes the figures from that day's storage analysis. pref and prefEditor
 * are static and must be set before any call, as the CFuncTestSummery constructor does.
 */
package com.IxneRel.FuncList;

import android.content.SharedPreferences;

import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageDetailAnylize;
import com.RaldaTo.CStorageManager;
import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class CFuncTestSummeryData implements Serializable {
	/**
	 * A value of 0 marks an object that was never filled, which CFuncTestSummery.Query skips.
	 */
	public long DateNum = 0;
	public int rpmpsd = 0;
	public int runningrpmpsd = 0;
	public int sumpsd = 0;
	public int xyd = 0;
	public int xydL = 0;

	private static final long serialVersionUID = 1L;
	
	static SharedPreferences pref;
	static SharedPreferences.Editor prefEditor;
	
	static CFuncTestSummeryData GetData( int i )
	{
		long DateNum = CStorageManager.Instance().GetDateNum(i);
		CFuncTestSummeryData ret = GetPrevData(i);
		if (ret != null)
			return ret;
		return GetStorageDetailData(i,DateNum);
	}
	
	static CFuncTestSummeryData GetPrevData(int i)
	{
		long DateNum =  CStorageManager.Instance().GetDateNum(i);
		// Example: DateNum 5 reads key "TestSummeryData.5"; an entry is used only if its stored
		// DateNum matches, and otherwise null is returned.
		String strdata = pref.getString("TestSummeryData." + String.valueOf(DateNum), "");
		if (!strdata.isEmpty() )
		{
			CFuncTestSummeryData readobj = JSON.parseObject(strdata, CFuncTestSummeryData.class);
			if (readobj.DateNum == DateNum)
			{
				return readobj;
			}
		}
		return null;
	}
	
	static CFuncTestSummeryData GetStorageDetailData(int i,long DateNum)
	{
		CFuncTestSummeryData ret = new CFuncTestSummeryData();
		CStorageDetail storeDetail = CStorageManager.Instance().GetStorage(i);
		// A missing storage record gives a zeroed object with DateNum 0, and that object is not
		// cached.
		if (storeDetail == null)
			return ret;
		CStorageDetailAnylize anylize = storeDetail.CalcStorageDetailAnylize(false);
		ret.DateNum = DateNum;
		ret.rpmpsd = anylize.GetRPMPSD();
		ret.runningrpmpsd = anylize.RunningRPMPSD;
		ret.sumpsd = anylize.XYAnylizer.SumPSDTotal.GetNum();
		ret.xyd = anylize.XYAnylizer.XYDH.GetNum();
		ret.xydL = anylize.XYAnylizer.XYDL.GetNum();
			
		// Example: with 5 stored days, computed results for indexes 0 to 3 are cached, while index
		// 4 is computed again on every call.
		if (i < CStorageManager.Instance().GetStorageCount() - 1)  //最后一条不缓存
		{
			String strdata = JSON.toJSONString(ret);
			prefEditor.putString("TestSummeryData." + String.valueOf(DateNum), strdata);
			prefEditor.apply();
		}
		return ret;
	}
}
