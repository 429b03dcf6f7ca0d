/*
 * An adapter cell that shows the quality rating from a CCellCommon plus two optional flag rating
 * blocks. InitId caches the quality views and both block containers. Disp casts the item to a
 * JSONObject, and DispMsg fills the rating and then each block.
 */
package com.IxneRel.DateListBaseCell;

import android.view.View;

import com.IxneRel.Common.Util;
import com.IxneRel.DataListBase.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

/*-----------------------------------------------------------------------------------
 * 完美检测报告的更多信息
 -----------------------------------------------------------------------------------*/

public class TestReportMoreInfoAdapterImpl extends AdapterIxneRelCommon {
    JSONObject Data=new JSONObject();
    /**
     * Only InitIdQuality is called on this instance, so only DispQuality may be used here. The
     * other Disp methods would reach views that are still null.
     */
    CCellCommon CellCommon=new CCellCommon();
    View flagrating1,flagrating2;

    @Override
    public void InitId(View theContentView) {
        CellCommon.InitIdQuality(theContentView);
        flagrating1=theContentView.findViewById(R.id.flagrating1);
        flagrating2=theContentView.findViewById(R.id.flagrating2);
    }
    @Override
    protected void Disp(Object inData,View theContentView) {
        // The cast throws ClassCastException if the bound item is not a JSONObject.
        Data=(JSONObject)inData;
        DispMsg(Data);
    }
    void DispMsg(JSONObject Data){
        //显示规范评分
        CellCommon.DispQuality(Data);
        // Flag blocks are optional. An absent object hides the block, and a missing
        // Rating key shows 0.
        JSONObject flagrating1Data=Util.getJSONObjectNull(Data,"flagrating1");
        if(flagrating1Data!=null){
            String Tips=Util.CheckNull(flagrating1Data.getString("Tips"));
            int Score=Util.CheckNull(flagrating1Data.getIntValue("Rating"));
            // VISIBLE is set explicitly because a recycled view may have hidden this block on an
            // earlier bind.
            flagrating1.setVisibility(View.VISIBLE);
            CCellCommon.DispFlagRating(flagrating1,Tips,Score);
        }else{
            flagrating1.setVisibility(View.GONE);
        }
        JSONObject flagrating2Data=Util.getJSONObjectNull(Data,"flagrating2");
        // The second block is checked separately from the first, so either can show on its own.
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
        return R.layout.cell_testreport_moreinfo;
    }

}
