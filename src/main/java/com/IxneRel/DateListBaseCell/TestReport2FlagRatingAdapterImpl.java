/*
 * An adapter cell that holds only two optional flag rating blocks. InitId caches the two container
 * views. Each Disp casts the item to a JSONObject and passes each flagrating object to
 * CCellCommon.DispFlagRating, which finds the Rating and Title views inside the given block.
 */
package com.IxneRel.DateListBaseCell;

import android.view.View;

import com.IxneRel.Common.Util;
import com.IxneRel.DataListBase.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

/*-----------------------------------------------------------------------------------
 * 完美检测报告的显示标志评分
 -----------------------------------------------------------------------------------*/

public class TestReport2FlagRatingAdapterImpl extends AdapterIxneRelCommon {
    /**
     * The most recently bound record, replaced on each Disp.
     */
    JSONObject Data;
    View flagrating1,flagrating2;

    @Override
    public void InitId(View theContentView) {
        flagrating1=theContentView.findViewById(R.id.flagrating1);
        flagrating2=theContentView.findViewById(R.id.flagrating2);
    }
    @Override
    protected void Disp(Object inData,View theContentView) {

        Data=(JSONObject)inData;
        DispMsg(Data);
    }
    void DispMsg(JSONObject Data){
        JSONObject flagrating1Data=Util.getJSONObjectNull(Data,"flagrating1");
        // A missing flagrating object hides its block, and a missing Rating key gives
        // 0.
        if(flagrating1Data!=null){
            String Tips=Util.CheckNull(flagrating1Data.getString("Tips"));
            int Score=Util.CheckNull(flagrating1Data.getIntValue("Rating"));
            // VISIBLE is set explicitly because a reused view may have been hidden on an earlier
            // bind.
            flagrating1.setVisibility(View.VISIBLE);
            CCellCommon.DispFlagRating(flagrating1,Tips,Score);
        }else{
            flagrating1.setVisibility(View.GONE);
        }
        JSONObject flagrating2Data=Util.getJSONObjectNull(Data,"flagrating2");
        // The second block is checked separately from the first, so either can be hidden alone.
        if(flagrating2Data!=null){
            String Tips=Util.CheckNull(flagrating2Data.getString("Tips"));
            int Score=Util.CheckNull(flagrating2Data.getIntValue("Rating"));
            flagrating2.setVisibility(View.VISIBLE);
            CCellCommon.DispFlagRating(flagrating2, Tips, Score);
        }else{
            flagrating2.setVisibility(View.GONE);
        }
    }
    @Override
    public int GetLayoutId() {
        return R.layout.cell_testreport_2flagrating;
    }

}
