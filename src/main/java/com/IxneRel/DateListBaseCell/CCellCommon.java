/*
 * Holds three view groups that several report cells share: a safety index, a mileage group and a
 * quality rating. Each group has an InitId method that looks up its views and a Disp method that
 * fills them from a JSON record. A caller must run a group's InitId before its Disp, on a layout
 * that contains those ids, or the fields are still null when Disp uses them. A static helper fills
 * a flag rating block, given its container view.
 */
package com.IxneRel.DateListBaseCell;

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

    //-----------------------------安全模块
    TextView SaftyIndexTips;
    ProgressBar SaftyIndex;
    TextView SaftyIndexName;

    void InitIdSaftyIndex(View theContentView){
        SaftyIndexTips=(TextView)theContentView.findViewById(R.id.SaftyIndexTips);
        SaftyIndex=(ProgressBar)theContentView.findViewById(R.id.SaftyIndex);
        SaftyIndexName=(TextView)theContentView.findViewById(R.id.SaftyIndexName);
    }
    //-----------------------------里程模块
    TextView RPMPSD;
    TextView RunningRPMPSD;
    TextView SumPSD;

    void InitIdRPMPSD(View theContentView){
        RPMPSD=(TextView)theContentView.findViewById(R.id.RPMPSD);
        RunningRPMPSD=(TextView)theContentView.findViewById(R.id.RunningRPMPSD);
        SumPSD=(TextView)theContentView.findViewById(R.id.SumPSD);
    }
    //-----------------------------规范评分
    TextView QualityTips;
    RatingBar QualityScore;
    void InitIdQuality(View theContentView){
        QualityTips=(TextView)theContentView.findViewById(R.id.QualityTips);
        QualityScore=(RatingBar)theContentView.findViewById(R.id.QualityScore);
    }
    //-----------------------------显示
    //显示安全模块
    void DispSaftyIndex(JSONObject Data){
        SpannableStringBuilder SS=Util.IconString2SB(Util.CheckNull(Data.getString("SaftyIndexIcon")), Util.CheckNull(Data.getString("SaftyIndexTips")));
        SaftyIndexTips.setText(SS);
        SaftyIndexName.setText(Util.CheckNull(Data.getString("SaftyIndexName")));
        // getIntValue returns 0 when the key is missing, so a record without SaftyIndex shows an
        // empty progress bar.
        SaftyIndex.setProgress(Util.CheckNull(Data.getIntValue("SaftyIndex")));
    }
    //显示里程模块
    void DispRPMPSD(JSONObject Data){
        int SRPMPSD=Util.CheckNull(Data.getIntValue("SRPMPSD"));
        int RRPMPSD=Util.CheckNull(Data.getIntValue("RRPMPSD"));
        String SSumPSD=Util.CheckNull(Data.getString("SumPSD"));
        String XYD=Util.CheckNull(Data.getString("XYD"));

        // The two integer readings go through the CFuncBase formatters, while the total is shown
        // as its raw string.
        CFuncBase.DispRPMPSD(RPMPSD,SRPMPSD,true);
        CFuncBase.DispRunningRPMPSD(RunningRPMPSD,RRPMPSD,true);
        SumPSD.setText(SSumPSD);
    }
    //显示规范评分
    void DispQuality(JSONObject Data){
        SpannableStringBuilder SS=Util.IconString2SB(Util.CheckNull(Data.getString("QualityIcon")), Util.CheckNull(Data.getString("QualityTips")));
        // The colored label is appended after the tip text as plain styled text. This class sets
        // no click handler on it.
        SpannableStringBuilder ColorText=CAutoApp.PackColorText(null, "[详情]",Color.parseColor("#0F68B4"));
        SS.append(ColorText);
        QualityTips.setText(SS);
        // The star count is set on every bind so the widget's scale matches Max below.
        QualityScore.setNumStars(5);
        int Max=5;
        // 百分制换算为星级
        float Score=(float)Util.CheckNull(Data.getIntValue("QualityScore"))/(100/Max);
        QualityScore.setRating(Score);
    }
    //显示标志评分
    public static void DispFlagRating(View theContentView,String Title,int Score){
        ProgressBar Rating=(ProgressBar)theContentView.findViewById(R.id.Rating);
        ImageView flag=(ImageView)theContentView.findViewById(R.id.flag);

        TextView tvTitle=(TextView)theContentView.findViewById(R.id.Title);
        tvTitle.setText(Title);

        Rating.setProgress(Score);
    }
}
