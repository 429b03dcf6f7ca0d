/*
 * Shows a report's overall score as a title, a tips line and a five-star bar. Each text is built
 * from an icon key and a text key through Util.IconString2SB.
 */
package com.IxneRel.ListCell;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestReportStarRatingAdapterImpl extends AdapterIxneRelCommon
{
    RatingBar RatingStar;
    TextView Tips;
    TextView Title;

    /**
     * Empty object until Disp stores the row.
     */
    JSONObject Data = new JSONObject();

    @Override
    public void InitId(View view) {
        Title = (TextView)view.findViewById(R.id.Title);
        Tips = (TextView)view.findViewById(R.id.Tips);
        RatingStar = (RatingBar)view.findViewById(R.id.RatingStar);
    }

    @Override
    protected void Disp(Object o, View view) {
        Data = JSONObject.class.cast(o);
        DispMsg(Data);
    }

    void DispMsg(JSONObject Data)
    {
        // 综合平均分
        SpannableStringBuilder TipsSB = Util.IconString2SB(Util.CheckNull(Data.getString("TipsIcon")),Util.CheckNull(Data.getString("Tips")));
        // Icon and text are each null-checked before being joined into one styled string.
        Tips.setText(TipsSB);

        // 标题
        SpannableStringBuilder TitleSB = Util.IconString2SB(Util.CheckNull(Data.getString("TitleIcon")),Util.CheckNull(Data.getString("Title")));
        Title.setText(TitleSB );

        // 显示5颗星
        RatingStar.setNumStars(5);

        // 显示星星, 100分对应5颗星
        int QualityScore = Util.CheckNull(Data.getIntValue("QualityScore"));
        // 100 points map to 5 stars, so the star count is the score divided by 20, e.g. 73 gives
        // 3.65 and a missing score gives 0; float division keeps the fraction.
        float TempV = QualityScore/20.0f;
        RatingStar.setRating(TempV);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cell_testreport_starrating;
    }
}
