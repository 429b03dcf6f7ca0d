/*
 * Renders one roll-clearance report row. Disp shows the shared title through TitleCommon, hides
 * the data group, then fills and shows it only when "DataType" is the plain or the discovery
 * variant. The discovery variant shows user info before the data.
 */
package com.IxneRel.VDCommon;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellVehicleDyname_Data_RollClearance implements CCommonListBaseCell {

    CellVehicleDyname_TitleCommon TitleCommon = new CellVehicleDyname_TitleCommon();
    View vd_data_grp;


    @Override
    public void InitId(View v) {
        TitleCommon.Init(v);

        vd_data_grp = v.findViewById(R.id.vd_data_grp);



    }

    /**
     * Hiding the group first means an unmatched DataType shows only the title.
     */
    void DisableDisp() {
        vd_data_grp.setVisibility(View.GONE);

    }

    @Override
    public void Disp(int position, JSONObject jo, View v) {

        TitleCommon.Disp(position,jo,v);
        DisableDisp();

        String xtype = Util.getString(jo,"DataType");
        //data
        if (xtype.contentEquals("Report_RollClearance")) {
            DispData(jo);
        }
         //DiscoveryData
        else if (xtype.contentEquals("Report_RollClearance_DiscoveryData"))  {
            // User info is shown before the data group is filled, the reverse of the order in the
            // gap and roll-info cells.
            TitleCommon.Dispuserinfo(jo);
            DispData(jo);
        }






    }



    /**
     * Each TextView is looked up inside vd_data_grp on every call rather than cached in InitId.
     */
    void DispData(JSONObject jo) {

        vd_data_grp.setVisibility(View.VISIBLE);


        String x;

        // Each field is set even when empty, so a blank value clears the previous row's text.
        x = Util.getString(jo,"DateNum");
        ((TextView) vd_data_grp.findViewById(R.id.vd_DateNum)).setText(x);
        x = Util.getString(jo,"RollClearanceMM");
        ((TextView) vd_data_grp.findViewById(R.id.vd_RollClearanceMM)).setText(x);
        x = Util.getString(jo,"No");
        ((TextView) vd_data_grp.findViewById(R.id.vd_No)).setText(x);
        x = Util.getString(jo,"RollClearanceTips");
        ((TextView) vd_data_grp.findViewById(R.id.vd_RollClearanceTips)).setText(x);

    }



    @Override
    public int GetLayoutId(int position) {
        // One layout serves every position.
        return R.layout.cell_vd_data_rollclearance;
    }
}
