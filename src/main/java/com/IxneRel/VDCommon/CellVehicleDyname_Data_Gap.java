/*
 * Renders one row of gap report data from a fastjson object. InitId looks up the views once, and
 * Disp uses them, so InitId must run first. Disp shows the shared title through TitleCommon, hides
 * both data groups, then picks one by the "DataType" string: a per-record group, a date-count
 * summary group, or the per-record group plus user info. GetLayoutId returns one layout for every
 * position, so both groups live in it and only their visibility differs.
 */
package com.IxneRel.VDCommon;

import android.view.View;
import android.widget.TextView;

import com.RaldaTo.TimeUtils;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;

public class CellVehicleDyname_Data_Gap implements CCommonListBaseCell {

    /**
     * Header helper that is driven in step with this cell: Init from InitId and Disp from Disp, so
     * its views belong to the same row.
     */
    CellVehicleDyname_TitleCommon TitleCommon = new CellVehicleDyname_TitleCommon();

    TextView vd_DateTime;
    TextView vd_GapDuration;
    TextView vd_GapDesc;
    TextView vd_DateNum;
    TextView vd_GapNum;
    TextView vd_AccNum;
    TextView vd_GapRate;
    TextView vd_MaxGapDuration;
    TextView vd_GapTips;
    View vd_data_grp;
    View vd_datenum_grp;


    @Override
    public void InitId(View v) {
        TitleCommon.Init(v);

        vd_DateTime = v.findViewById(R.id.vd_DateTime);
        vd_GapDuration = v.findViewById(R.id.vd_GapDuration);
        vd_GapDesc = v.findViewById(R.id.vd_GapDesc);

        vd_DateNum = v.findViewById(R.id.vd_DateNum);
        vd_GapNum = v.findViewById(R.id.vd_GapNum);
        vd_AccNum = v.findViewById(R.id.vd_AccNum);
        vd_GapRate = v.findViewById(R.id.vd_GapRate);
        vd_MaxGapDuration = v.findViewById(R.id.vd_MaxGapDuration);
        vd_GapTips = v.findViewById(R.id.vd_GapTips);

        vd_data_grp = v.findViewById(R.id.vd_data_grp);
        vd_datenum_grp = v.findViewById(R.id.vd_datenum_grp);



    }

    /**
     * Hiding both groups first means a DataType that matches none of the branches shows only the
     * title.
     */
    void DisableDisp() {
        vd_data_grp.setVisibility(View.GONE);
        vd_datenum_grp.setVisibility(View.GONE);

    }

    @Override
    public void Disp(int position, JSONObject jo, View v) {

        TitleCommon.Disp(position,jo,v);
        DisableDisp();

        // The match is exact and case-sensitive, so any other value, including an empty one,
        // leaves both groups hidden.
        String xtype = Util.getString(jo,"DataType");
        //data
        if (xtype.contentEquals("Report_Gap_Data")) {
            DispGapData(jo);
        }
        //datenum
        else if (xtype.contentEquals("Report_Gap_DateNum")) {
            DispGapDateNum(jo);
        }
        //DiscoveryData
        else if (xtype.contentEquals("Report_Gap_DiscoveryData"))  {
            DispGapData(jo);
            // Only the discovery variant shows user info, and it does so after the record fields
            // are filled.
            TitleCommon.Dispuserinfo(jo);
          }










    }

    /**
     * Each field is written only when its string is non-empty, so an empty value leaves the view's
     * earlier text in place instead of clearing it.
     */
    void DispGapDateNum(JSONObject jo) {
        vd_datenum_grp.setVisibility(View.VISIBLE);

        String x;

        x = Util.getString(jo,"DateNum");
        if (!x.isEmpty()) {
            vd_DateNum.setText(x);
        }
        x = Util.getString(jo,"GapNum");
        if (!x.isEmpty()) {
            vd_GapNum.setText(x);
        }
        x = Util.getString(jo,"AccNum");
        if (!x.isEmpty()) {
            vd_AccNum.setText(x);
        }


        x = Util.getString(jo,"GapRate");
        if (!x.isEmpty()) {
            // The rate is shown with a percent sign appended, so "12.5" becomes "12.5%".
            vd_GapRate.setText(x + "%");
        }

        // The number is read as a double for formatting, but its presence is tested on the string
        // form, so a missing key leaves the text unchanged, while 1.2 shows as "1.200秒".
        double xx = Util.getDouble(jo,"MaxGapDuration");
        if (!Util.getString(jo,"MaxGapDuration").isEmpty()) {
            vd_MaxGapDuration.setText(String.format("%.3f秒",xx));
        }


        x = Util.getString(jo,"GapTips");
        if (!x.isEmpty()) {
            vd_GapTips.setText(x);
        }


    }

    void DispGapData(JSONObject jo) {

        vd_data_grp.setVisibility(View.VISIBLE);


        String dateTime = "";


        // CreateTime is read as seconds and widened to long before the multiply, so the
        // millisecond value cannot overflow int: 1600000000 becomes 1600000000000.
        long xx = Util.getInt(jo,"CreateTime");
        xx *= 1000;
        //dispdatetime
        dateTime =  TimeUtils.format("yyyy-MM-dd", new Date(xx));
        dateTime += "\n";
        dateTime +=  TimeUtils.format("HH:mm:ss", new Date(xx));
        // This local variable shadows the field and is looked up inside vd_data_grp. The text is
        // always set, even when CreateTime is zero, in which case the epoch is shown.
        TextView vd_DateTime = vd_data_grp.findViewById(R.id.vd_DateTime);
        vd_DateTime.setText(dateTime);





        String x;

        x = Util.getString(jo,"GapDuration");
        if (!x.isEmpty()) {
            // The duration string is shown with the 秒 suffix, so "3" becomes "3秒".
            vd_GapDuration.setText(x + "秒");
        }
        x = Util.getString(jo,"GapDesc");
        if (!x.isEmpty()) {
            vd_GapDesc.setText(x);
        }
    }



    @Override
    public int GetLayoutId(int position) {
        // The same layout is used for every position, whatever the DataType.
        return R.layout.cell_vd_data_gap;
    }
}
