/*
 * Shows a test report cell whose score and safety index views are both handled by one CCellCommon
 * helper, bound in InitId and filled from the row's JSON in Disp.
 */
package com.IxneRel.ListCell;

import android.view.View;

import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class SaftyIndexScoreAdapterImpl extends AdapterIxneRelCommon {

	JSONObject Data = new JSONObject();
	CCellCommon CellCommon = new CCellCommon();

	@Override
	public int GetLayoutId() {
		return R.layout.cell_testreport_saftyindex_score;
	}

	@Override
	public void InitId(View theLayouView) {
		CellCommon.InitIdRPMPSD(theLayouView);
		CellCommon.InitIdSaftyIndex(theLayouView);
	}

	@Override
	protected void Disp(Object Data, View theLayouView) {
		// The row data must be a JSONObject; it is kept in Data before being displayed.
		this.Data = (JSONObject) Data;
		DispMsg(this.Data);
	}

	void DispMsg(JSONObject JsonObj){
		CellCommon.DispRPMPSD(JsonObj);
		CellCommon.DispSaftyIndex(JsonObj);
	}
}
