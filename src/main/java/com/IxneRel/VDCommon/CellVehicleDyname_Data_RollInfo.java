/*
 * Renders one roll-info row, chosen by "DataType": a per-record row, a date-count summary that
 * reuses the same fields on a grey background, or a per-record row plus user info. InitId caches
 * the views and records vd_RollMM's original text colors, so the red warning color can be undone
 * when the views show another record. Both variants write into vd_DateNum: a record puts its
 * formatted creation time there, and a summary then overwrites it with DateNum.
 */
package com.IxneRel.VDCommon;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.RaldaTo.TimeUtils;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

public class CellVehicleDyname_Data_RollInfo implements CCommonListBaseCell {

    CellVehicleDyname_TitleCommon TitleCommon = new CellVehicleDyname_TitleCommon();

    View vd_data_grp;

    TextView vd_DateNum;
    TextView vd_AvgSpeed;
    TextView vd_YawRadius;
    TextView vd_YawSum;
    TextView vd_RollMM;
    /**
     * These colors are captured in InitId before any setTextColor call, so they hold the layout's
     * own colors.
     */
    ColorStateList vd_RollMM_Colors;


    @Override
    public void InitId(View v) {
        TitleCommon.Init(v);


        vd_DateNum = v.findViewById(R.id.vd_DateNum);
        vd_AvgSpeed = v.findViewById(R.id.vd_AvgSpeed);
        vd_YawRadius = v.findViewById(R.id.vd_YawRadius);
        vd_YawSum = v.findViewById(R.id.vd_YawSum);
        vd_RollMM = v.findViewById(R.id.vd_RollMM);
        vd_RollMM_Colors = vd_RollMM.getTextColors();
        vd_data_grp = v.findViewById(R.id.vd_data_grp);



    }

    void DisableDisp() {
        vd_data_grp.setVisibility(View.GONE);

    }

    @Override
    public void Disp(int position, JSONObject jo, View v) {

        TitleCommon.Disp(position,jo,v);
        DisableDisp();

        String xtype = Util.getString(jo,"DataType");
        //data
        if (xtype.contentEquals("Report_RollInfo")) {
            DispRollInfoData(jo);
        }
        //datenum
        else if (xtype.contentEquals("Report_RollInfo_DateNum")) {
            DispRollInfoDateNum(jo);
        }
        //DiscoveryData
        else if (xtype.contentEquals("Report_RollInfo_DiscoveryData"))  {
            DispRollInfoData(jo);
            TitleCommon.Dispuserinfo(jo);
          }










    }

    void DispRollInfoDateNum(JSONObject jo) {
        vd_data_grp.setVisibility(View.VISIBLE);

        // The record fields are filled first, so the grey background and DateNum set next override
        // the white background and the formatted time.
        DispRollInfoData(jo);


        vd_data_grp.setBackgroundColor(Color.parseColor("#e0e0e0"));

        String x;

        // When DateNum is empty, vd_DateNum keeps the creation time written just above, if
        // CreateTime was positive.
        x = Util.getString(jo,"DateNum");
        if (!x.isEmpty()) {
            vd_DateNum.setText(x);
        }




    }

    void DispRollInfoData(JSONObject jo) {

        vd_data_grp.setVisibility(View.VISIBLE);


        // The background is reset to white on each call because the summary variant paints the
        // same group grey.
        vd_data_grp.setBackgroundColor(Color.parseColor("#FFFFFF"));



        long xx = Util.getInt(jo,"CreateTime");
        String dateTime = "";
        // A zero or negative CreateTime skips the date and leaves vd_DateNum unchanged. Otherwise
        // seconds become milliseconds, so 1600000000 becomes 1600000000000.
        if (xx > 0) {
            xx *= 1000;
            //dispdatetime
            dateTime =  TimeUtils.format("yyyy-MM-dd", new Date(xx));
            dateTime += "\n";
            dateTime +=  TimeUtils.format("HH:mm:ss", new Date(xx));

            vd_DateNum.setText(dateTime);
        }




        String x;

        x = Util.getString(jo,"RollMM");
        if (!x.isEmpty()) {
            vd_RollMM.setText(x);
        }



        // The color is red when the flag is true; a false flag restores the layout's color.
        boolean bb = Util.getBoolean(jo,"RollMMWarning");
        if (bb) {
            vd_RollMM.setTextColor(Color.parseColor("#ff0000"));
        } else {
            vd_RollMM.setTextColor(vd_RollMM_Colors);
        }

        // The GPSSpeed value is shown in the average-speed view.
        x = Util.getString(jo,"GPSSpeed");
        if (!x.isEmpty()) {
            vd_AvgSpeed.setText(x);
        }
        x = Util.getString(jo,"YawRadius");
        if (!x.isEmpty()) {
            vd_YawRadius.setText(x);
        }
        x = Util.getString(jo,"YawSum");
        if (!x.isEmpty()) {
            vd_YawSum.setText(x);
        }
    }



    @Override
    public int GetLayoutId(int position) {
        // One layout serves all three variants.
        return R.layout.cell_vd_data_rollinfo;
    }
}
