/*
 * An adapter cell that shows the mileage group and the safety index from a CCellCommon for one
 * report item. InitId wires both groups, and Disp casts the item to a JSONObject and fills them
 * through DispMsg.
 */
package com.IxneRel.DateListBaseCell;

import android.view.View;

import com.IxneRel.DataListBase.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

/*-----------------------------------------------------------------------------------
 * 完美检测报告的安全评分
 -----------------------------------------------------------------------------------*/

public class SaftyIndexScoreAdapterImpl extends AdapterIxneRelCommon {
    JSONObject Data=new JSONObject();
    CCellCommon CellCommon=new CCellCommon();

    @Override
    public void InitId(View theContentView) {
        CellCommon.InitIdRPMPSD(theContentView);
        CellCommon.InitIdSaftyIndex(theContentView);

    }
    @Override
    protected void Disp(Object inData,View theContentView) {

        Data=(JSONObject)inData;
        DispMsg(Data);
    }
    /**
     * Both Disp calls need InitId to have cached the views of both groups first.
     */
    void DispMsg(JSONObject Data){
        //显示里程
        CellCommon.DispRPMPSD(Data);
        CellCommon.DispSaftyIndex(Data);
    }
    @Override
    public int GetLayoutId() {
        return R.layout.cell_testreport_saftyindex_score;
    }

}
