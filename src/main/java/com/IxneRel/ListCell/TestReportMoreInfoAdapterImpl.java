/*
 * Shows a quality card and up to two score flags for a test report. InitId binds the card's views
 * through a CCellCommon helper owned by this adapter, and it also binds the two flag views. Disp
 * stores the row, and DispMsg draws the card and then each flag, showing a flag whose object is
 * present and hiding one whose object is absent.
 */
package com.IxneRel.ListCell;

import android.view.View;

import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestReportMoreInfoAdapterImpl extends AdapterIxneRelCommon
{
    /**
     * Starts as an empty object, so the field is never null before the first Disp.
     */
    JSONObject Data = new JSONObject();

    // 品质卡片
    CCellCommon CellCommon = new CCellCommon();

    // 得分标识
    View flagrating1;
    View flagrating2;

    /**
     * The quality card views are bound on the helper here, before any DispQuality call.
     */
    @Override
    public void InitId(View view) {
        // 品质卡片
        CellCommon.InitIdQuality(view);

        // 得分标识
        flagrating1 = view.findViewById(R.id.flagrating1);
        flagrating2 = view.findViewById(R.id.flagrating2);
    }

    @Override
    protected void Disp(Object o, View view) {
        Data = JSONObject.class.cast(o);
        DispMsg(Data);
    }

    void DispMsg(JSONObject Data)
    {
        // 品质卡片
        CellCommon.DispQuality(Data);

        // 得分标识
        JSONObject flagrating1_ = Util.getJSONObjectNull(Data, "flagrating1");
        // A missing flag object hides that view, so a reused cell does not show the previous
        // rating. A missing Rating reads as 0.
        if (flagrating1_ != null)
        {
            String Tips = flagrating1_.getString("Tips");
            Tips = Util.CheckNull(Tips);
            int Rating = flagrating1_.getIntValue("Rating");
            Rating = Util.CheckNull(Rating);
            // Made visible before drawing, because an earlier row may have hidden this reused
            // view.
            flagrating1.setVisibility(View.VISIBLE);
            CCellCommon.DispFlagRating(flagrating1, Tips, Rating);
        }
        else
        {
            flagrating1.setVisibility(View.GONE);
        }

        // Same rules as flagrating1, checked on its own.
        JSONObject flagrating2_ = Util.getJSONObjectNull(Data, "flagrating2");
        if (flagrating2_ != null)
        {
            String Tips = flagrating2_.getString("Tips");
            Tips = Util.CheckNull(Tips);
            int Rating = flagrating2_.getIntValue("Rating");
            Rating = Util.CheckNull(Rating);
            flagrating2.setVisibility(View.VISIBLE);
            CCellCommon.DispFlagRating(flagrating2, Tips, Rating);
        }
        else
        {
            flagrating2.setVisibility(View.GONE);
        }
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cell_testreport_moreinfo;
    }
}
