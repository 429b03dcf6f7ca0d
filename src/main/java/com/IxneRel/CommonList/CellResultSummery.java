/*
 * Binds one JSON record to a list row that shows a car's name, its type and model, a date text, a
 * remote tip image, an optional advice block, a score and two RPMPSD text fields. InitId must run
 * first so the child views are cached from the inflated layout. Disp then fills those views on
 * each bind and keeps the latest row index and record in fields. GetLayoutId returns the same
 * layout whatever category is passed.
 */
package com.IxneRel.CommonList;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellResultSummery implements CCommonListBaseCell{
    TextView CarName;
    TextView CarType;
    TextView DateNum;
    TextView Score;
    TextView Advice;
    ImageView imgtips;
    TextView RPMPSD;
    TextView RPMPSDtips;
    View Advice_Group;
    /**
     * Data and Row hold the record and index from the most recent Disp call, and each bind
     * overwrites them.
     */
    JSONObject Data;
    int Row;

    @Override
    public void InitId(View theContentView) {
        CarName=(TextView)theContentView.findViewById(R.id.CarName);
        CarType=(TextView)theContentView.findViewById(R.id.CarType);
        DateNum=(TextView)theContentView.findViewById(R.id.DateNum);
        Score=(TextView)theContentView.findViewById(R.id.Score);
        Advice=(TextView)theContentView.findViewById(R.id.Advice);
        imgtips=(ImageView)theContentView.findViewById(R.id.imgtips);
        Advice_Group=theContentView.findViewById(R.id.Advice_Group);
        RPMPSD=(TextView)theContentView.findViewById(R.id.RPMPSD);
        RPMPSDtips=(TextView)theContentView.findViewById(R.id.RPMPSDtips);
    }
    @Override
    public void Disp(int Row,JSONObject Data,View theContentView) {
        this.Data=Data;this.Row=Row;
        // Stripes the rows by parity, so rows 0 and 2 get the light gray and rows 1 and 3 get
        // white. Both branches set a color because a recycled view keeps whatever background it
        // had before.
        theContentView.setBackgroundColor(Row%2==0?Color.parseColor("#f5f5f5"):Color.parseColor("#ffffff"));
        CarName.setText(Util.getString(Data,"CarName"));
        CarType.setText(Util.getString(Data,"CarType")+" "+Util.getString(Data,"CarModel"));
        DateNum.setText(Util.getString(Data, "DateNum"));
        String imgTips=Util.getString(Data,"ImgTips");
        CFuncCommon.DispURLImg(imgtips, imgTips);
        String Suggestion=Util.getString(Data,"Advice");
        // An empty advice string sets the whole advice group to GONE so it takes no space. The
        // else branch sets VISIBLE again because a recycled view may come from a row that hid it.
        if(Suggestion.isEmpty())Advice_Group.setVisibility(View.GONE);
        else{
            Advice_Group.setVisibility(View.VISIBLE);
            Advice.setText(Suggestion);
        }
        String Tips=Util.getString(Data,"Score");
        Score.setText(Tips);
        Tips=Util.getString(Data,"Score");
        Score.setText(Tips);


        String sRPMPSD=Util.getString(Data, "RPMPSD");
        String sRPMPSDtips=Util.getString(Data, "RPMPSDtips");
        RPMPSD.setText(sRPMPSD);
        RPMPSDtips.setText(sRPMPSDtips);
    }
    @Override
    public int GetLayoutId( int Category){
        return R.layout.cell_newcar_result_summery;
    }

}
