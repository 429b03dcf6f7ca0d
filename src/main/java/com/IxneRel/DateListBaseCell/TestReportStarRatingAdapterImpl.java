/*
 * Binds one JSON record to a star-rating cell. InitId caches the title, tips and rating views from
 * the inflated layout. Each Disp call casts the item to a JSONObject, keeps it in Data and fills
 * the views through DispMsg.
 */
package com.IxneRel.DateListBaseCell;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.DataListBase.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestReportStarRatingAdapterImpl extends AdapterIxneRelCommon {

    TextView Title;
    TextView Tips;
    RatingBar RatingStar;

    /**
     * Holds the item last passed to Disp. It starts as an empty object, so it is not null before
     * the first bind.
     */
    JSONObject Data = new JSONObject();

    @Override
    public int GetLayoutId() {
        return R.layout.cell_testreport_starrating;
    }

    @Override
    public void InitId(View v) {
        Title = v.findViewById(R.id.Title);
        Tips = v.findViewById(R.id.Tips);
        RatingStar = v.findViewById(R.id.RatingStar);
    }

    @Override
    protected void Disp(Object obj, View v) {
        Data = (JSONObject)obj;
        DispMsg(Data);
    }

    void DispMsg(JSONObject obj) {
        SpannableStringBuilder sb = Util.IconString2SB(Util.CheckNull(obj.getString("TipsIcon")), Util.CheckNull(obj.getString("Tips")));
        Tips.setText(sb);

        sb = Util.IconString2SB(Util.CheckNull(obj.getString("TitleIcon")), Util.CheckNull(obj.getString("Title")));
        Title.setText(sb);

        RatingStar.setNumStars(5);
        Integer qualityScore = Util.CheckNull(obj.getIntValue("QualityScore"));
        // Dividing by 20 maps the score onto the five stars, so a QualityScore of 80 gives 4.0
        // stars. A missing key reads as 0 through fastjson's getIntValue and shows no stars.
        float rating = qualityScore/20.0f;
        RatingStar.setRating(rating);
    }
}
