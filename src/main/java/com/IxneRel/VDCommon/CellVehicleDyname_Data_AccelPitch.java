/*
 * Binds one accelerate-pitch report row. Disp runs the shared title helper, hides the data group,
 * and then shows the data for a Report_AccelPitch row, or the data plus user info for a
 * Report_AccelPitch_DiscoveryData row. Any other DataType leaves the data group hidden.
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

public class CellVehicleDyname_Data_AccelPitch implements CCommonListBaseCell
{
    CellVehicleDyname_TitleCommon TitleCommon = new CellVehicleDyname_TitleCommon();
    View vd_data_grp;



    public void InitId(View v)
    {
        TitleCommon.Init(v);
        vd_data_grp =  v.findViewById(R.id.vd_data_grp);
    };


    void DisableDisp()
    {
        vd_data_grp.setVisibility(View.GONE);
    }


    public void Disp(int pos, JSONObject obj, View v)
    {

        TitleCommon.Disp(pos,obj,v);

        // Hiding the group first stops a reused row from keeping the previous row's visible data.
        DisableDisp();


        String DataType =  Util.getString(obj,"DataType");
        if(DataType.contentEquals("Report_AccelPitch"))
        {
            DispData(obj);
        }
        else if(DataType.contentEquals("Report_AccelPitch_DiscoveryData"))
        {
            TitleCommon.Dispuserinfo(obj);
            DispData(obj);
        }


    }

    void DispData(JSONObject obj)
    {
        vd_data_grp.setVisibility(View.VISIBLE);


        // CreateTime is in seconds; the long multiply gives milliseconds without int overflow.
        long nCreateTime = Util.getInt(obj,"CreateTime")*1000L ;
        String     sDateTime = TimeUtils.format("yyyy-MM-dd",new Date(nCreateTime)) + "\n"
                +TimeUtils.format("HH:mm:ss",new Date(nCreateTime)) ;
        ((TextView)vd_data_grp.findViewById(R.id.vd_DateTime) ).setText(sDateTime);


        String sVal = Util.getString(obj,"AccelPitchMM");
        // Empty values leave the view's current text unchanged, and the same holds for the tips
        // field below.
        if(!sVal.isEmpty())
            ((TextView)vd_data_grp.findViewById(R.id.vd_AccelPitchMM) ).setText(sVal) ;

        sVal= Util.getString(obj,"AccelPitchTips");
        if(!sVal.isEmpty())
            ((TextView)vd_data_grp.findViewById(R.id.vd_AccelPitchTips) ).setText(sVal) ;
    }

    public int GetLayoutId(int index)
    {
        return R.layout.cell_vd_data_accelpitch;
    }
}
