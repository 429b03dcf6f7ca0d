/*
 * Keeps a static list of records parsed from a JSON array, plus a shared cursor into it. Init
 * rebuilds the list and resets the cursor to 0, Prev and Next move it by one, and getCurr reads
 * it. Index 0 is shown first, and Prev walks toward higher indices. A null array leaves list,
 * cursor and fallback record unchanged.
 */
package com.IxneRel.ESound;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class CFuelBonusQuery extends CFuelBonusData {
	private static final long serialVersionUID = 1L;

	static ArrayList<CFuelBonusQuery> List = new ArrayList<CFuelBonusQuery>();
	private static CFuelBonusQuery LastData;

	public static void Init(JSONArray jsonData){
		if(jsonData==null)return;
		List.clear();
		// Elements that are not JSONObjects or fail conversion are skipped, so the list can be
		// shorter than the array.
		for(Object obj : jsonData){
			try {
				JSONObject value = (JSONObject)obj;
				CFuelBonusQuery item = JSON.toJavaObject(value, CFuelBonusQuery.class);
				List.add(item);
			} catch (Exception e) {
				continue;
			}
		}
		CurrIdx = 0;
		if(List.size()<=0) {
			LastData = new CFuelBonusQuery();
		}else {
			LastData = List.get(CurrIdx);
		}
	}

	private static CFuelBonusQuery getLast(){
		return LastData;
	}
	static int CurrIdx = 0;
	static CFuelBonusQuery Prev(){
		if(CurrIdx>=List.size()-1) return null;
		CurrIdx++;
		return List.get(CurrIdx);
	}
	static CFuelBonusQuery Next(){
		if(CurrIdx<=0) return null;
		CurrIdx--;
		return List.get(CurrIdx);
	}

	static CFuelBonusQuery getCurr(){
		if(CurrIdx >= List.size()) return getLast();
		return List.get(CurrIdx);
	}
}
