/*
 * Shared binding code for list cells that show safety index, RPMPSD and quality panels. Each
 * InitId method looks up one panel's views in an inflated cell and keeps them in fields. The
 * matching Disp method fills those fields from a JSON record, so a panel's InitId must run before
 * its Disp. Values read from JSON pass through Util.CheckNull before they reach a view.
 * DispFlagRating is static and looks up its own views on each call, so it works on any view that
 * holds the flag rating layout.
 */
package com.IxneRel.ListCell;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CCellCommon {
    TextView SaftyIndexTips;
    ProgressBar SaftyIndex;
    TextView SaftyIndexName;

    TextView RPMPSD;
    TextView RunningRPMPSD;
    TextView SumPSD;
    TextView XYD;

    TextView QualityTips;
    RatingBar QualityScore;

    /**
     * The fields stay null until this runs, and DispSaftyIndex writes to them.
     */
    void InitIdSaftyIndex(View v)
    {
        SaftyIndexTips = (TextView) v.findViewById(R.id.SaftyIndexTips);
        SaftyIndex = (ProgressBar) v.findViewById(R.id.SaftyIndex);
        SaftyIndexName = (TextView) v.findViewById(R.id.SaftyIndexName);
    }

    void InitIdRPMPSD(View v)
    {
        RPMPSD = (TextView) v.findViewById(R.id.RPMPSD);
        RunningRPMPSD = (TextView) v.findViewById(R.id.RunningRPMPSD);
        SumPSD = (TextView) v.findViewById(R.id.SumPSD);
        XYD = (TextView) v.findViewById(R.id.XYD);
    }

    void InitIdQuality(View v)
    {
        QualityTips = (TextView) v.findViewById(R.id.QualityTips);
        QualityScore = (RatingBar) v.findViewById(R.id.QualityScore);
    }

    void DispSaftyIndex(JSONObject JO)
    {
        // The tips text gets the icon from SaftyIndexIcon in front of it, built by
        // Util.IconString2SB.
        SpannableStringBuilder sb = Util.IconString2SB(Util.CheckNull(JO.getString("SaftyIndexIcon")),Util.CheckNull(JO.getString("SaftyIndexTips")));
        SaftyIndexTips.setText(sb);
        SaftyIndexName.setText(Util.CheckNull(JO.getString("SaftyIndexName")));
        // fastjson's getIntValue gives 0 for a missing key, so an absent index shows as zero
        // progress.
        SaftyIndex.setProgress(Util.CheckNull(JO.getIntValue("SaftyIndex")));
    }

    void DispRPMPSD(JSONObject JO)
    {
        // The two numeric readings are formatted by CFuncBase; the two strings below are shown as
        // given.
        int srpmpsd = Util.CheckNull(JO.getIntValue("SRPMPSD"));
        int rrpmpsd = Util.CheckNull(JO.getIntValue("RRPMPSD"));
        String sumpsd = Util.CheckNull(JO.getString("SumPSD"));
        String xyd = Util.CheckNull(JO.getString("XYD"));
        CFuncBase.DispRPMPSD(RPMPSD,srpmpsd,true);
        CFuncBase.DispRunningRPMPSD(RunningRPMPSD,rrpmpsd,true);
        SumPSD.setText(sumpsd);
        XYD.setText(xyd);
    }

    void DispQuality(JSONObject JO)
    {
        SpannableStringBuilder sb = Util.IconString2SB(Util.CheckNull(JO.getString("QualityIcon")),Util.CheckNull(JO.getString("QualityTips")));
        // A fixed label in a fixed color is appended after the tips text.
        sb.append(CAutoApp.PackColorText(null,"[\u8be6\u60c5]",Color.parseColor("#0F68B4")));
        QualityTips.setText(sb);
        QualityScore.setNumStars(5);
        // score is 0..100, shown on five stars
        float score = Util.CheckNull(JO.getIntValue("QualityScore"));
        // Example: a QualityScore of 70 gives 70/20 = 3.5 stars, and 100 fills all five; float
        // division keeps the half star.
        score = score/20;
        QualityScore.setRating(score);
    }

    /**
     * Sets the Title text and the Rating bar's progress inside v; v must contain views with those
     * ids.
     */
    public static void DispFlagRating(View v, String title,  int Rating)
    {
        ProgressBar RatingData = (ProgressBar) v.findViewById(R.id.Rating);
        ImageView flag = (ImageView) v.findViewById(R.id.flag);
        TextView titlemsg = (TextView) v.findViewById(R.id.Title);
        titlemsg.setText(title);

        RatingData.setProgress(Rating);
    }
}
