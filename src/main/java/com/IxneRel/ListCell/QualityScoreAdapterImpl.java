/*
 * Cell that combines the RPMPSD and quality panels from CCellCommon with two optional flag
 * ratings. InitId binds the panels through CellCommon and keeps the two flag rating views. Disp
 * stores the record in Data and passes it to DispMsg, which fills every panel.
 */
package com.IxneRel.ListCell;

import android.view.View;

import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class QualityScoreAdapterImpl extends AdapterIxneRelCommon
{
    /**
     * Starts as an empty object and then holds the last record passed to Disp.
     */
    JSONObject Data = new JSONObject();

    /**
     * Holds the view fields of the shared panels for this cell.
     */
    CCellCommon CellCommon = new CCellCommon();

    View flagrating1;
    View flagrating2;

    @Override
    public void InitId(View v)
    {
        CellCommon.InitIdRPMPSD(v);
        CellCommon.InitIdQuality(v);
        flagrating1 = v.findViewById(R.id.flagrating1);
        flagrating2 = v.findViewById(R.id.flagrating2);
    }

    @Override
    protected void Disp(Object data,View v)
    {
        Data = (JSONObject) data;
        DispMsg(Data);
    }

    void DispMsg(JSONObject DevMsg)
    {
        CellCommon.DispRPMPSD(DevMsg);
        CellCommon.DispQuality(DevMsg);

        // Each flag rating is optional; when absent its view is hidden.
        JSONObject flagdata = Util.getJSONObjectNull(DevMsg,"flagrating1");
        flagrating1.setVisibility(null!=flagdata ? View.VISIBLE : View.GONE);
        // Tips becomes the title and Rating the progress; a missing Rating reads as 0.
        if(null!=flagdata)CCellCommon.DispFlagRating(flagrating1,Util.CheckNull(flagdata.getString("Tips")),Util.CheckNull(flagdata.getIntValue("Rating")));

        flagdata = Util.getJSONObjectNull(DevMsg,"flagrating2");
        flagrating2.setVisibility(null!=flagdata ? View.VISIBLE : View.GONE);
        if(null!=flagdata)CCellCommon.DispFlagRating(flagrating2,Util.CheckNull(flagdata.getString("Tips")),Util.CheckNull(flagdata.getIntValue("Rating")));
    }

    @Override
    public int GetLayoutId() {return R.layout.cell_testreport_quality_score;}
}
