/*
 * Shows up to two score flags for a test report. InitId binds the two flag views, and Disp stores
 * the row and hands it to DispMsg. For each of flagrating1 and flagrating2, a present object is
 * drawn through CCellCommon.DispFlagRating with its Tips and Rating, and an absent one hides the
 * view.
 */
package com.IxneRel.ListCell;

import android.view.View;

import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestReport2FlagRatingAdapterImpl extends AdapterIxneRelCommon
{
    JSONObject Data;

    // 得分标识
    View flagrating1;
    View flagrating2;

    @Override
    public void InitId(View view) {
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
        // 得分标识
        JSONObject flagrating1_ = Util.getJSONObjectNull(Data, "flagrating1");
        // A missing flagrating1 object hides that view, so a reused cell does not show the
        // previous rating.
        if (flagrating1_ != null)
        {
            String Tips = flagrating1_.getString("Tips");
            Tips = Util.CheckNull(Tips);
            // getIntValue yields 0 when Rating is absent, so a flag object without it still draws,
            // with rating 0.
            int Rating = flagrating1_.getIntValue("Rating");
            Rating = Util.CheckNull(Rating);
            // Made visible before drawing, since an earlier row may have hidden this reused view.
            flagrating1.setVisibility(View.VISIBLE);
            CCellCommon.DispFlagRating(flagrating1, Tips, Rating);
        }
        else
        {
            flagrating1.setVisibility(View.GONE);
        }

        // Handled exactly like flagrating1 and independently of it.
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
        return R.layout.cell_testreport_2flagrating;
    }
}
