/*
 * Binds one brake-yaw report row, which shows either a summary group or a single-event group. Disp
 * runs the shared title helper, hides both groups, and then picks one by DataType.
 * Report_BrakeYaw_DateNum fills the summary with date, count, average, maximum and tips.
 * Report_BrakeYaw and Report_BrakeYaw_DiscoveryData fill the event group, and the discovery
 * variant also shows user info.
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

public class CellVehicleDyname_Data_BrakeYaw implements CCommonListBaseCell
{
    CellVehicleDyname_TitleCommon TitleCommon = new CellVehicleDyname_TitleCommon();
    View vd_data_grp;
    View      vd_datenum_grp;

    public void InitId(View v)
    {
        TitleCommon.Init(v);
        vd_data_grp =  v.findViewById(R.id.vd_data_grp);
        vd_datenum_grp = v.findViewById(R.id.vd_datenum_grp);
    };


    /**
     * Runs on every Disp before the type check, so only the group chosen for this row ends up
     * visible.
     */
    void DisableDisp()
    {
        vd_data_grp.setVisibility(View.GONE);
        vd_datenum_grp.setVisibility(View.GONE);
    }


    public void Disp(int pos, JSONObject obj, View v)
    {

        TitleCommon.Disp(pos,obj,v);

        DisableDisp();


        String DataType =  Util.getString(obj,"DataType");
        if(DataType.contentEquals("Report_BrakeYaw_DateNum"))
        {
            DispBrakeYawYaw_DateNum(obj);
        }
        else if(DataType.contentEquals("Report_BrakeYaw"))
        {
            DispBrakeYaw(obj);
        }
        else if(DataType.contentEquals("Report_BrakeYaw_DiscoveryData"))
        {
            TitleCommon.Dispuserinfo(obj);
            DispBrakeYaw(obj);
        }


    }

    /**
     * Summary fields are set only when non-empty; missing keys leave the view's current text.
     */
    void DispBrakeYawYaw_DateNum(JSONObject obj)
    {
        vd_datenum_grp.setVisibility(View.VISIBLE);


        String sVal = Util.getString(obj,"DateNum");
        if(!sVal.isEmpty())
            ((TextView)vd_datenum_grp.findViewById(R.id.vd_DateNum) ).setText(sVal) ;


        // The count is read from BrakeYawNum and written to vd_YawNum.
        sVal = Util.getString(obj,"BrakeYawNum");
        if(!sVal.isEmpty())
            ((TextView)vd_datenum_grp.findViewById(R.id.vd_YawNum) ).setText(sVal) ;


        sVal = Util.getString(obj,"AvgYawMM");
        if(!sVal.isEmpty())
            ((TextView)vd_datenum_grp.findViewById(R.id.vd_AvgYawMM) ).setText(sVal) ;


        sVal = Util.getString(obj,"MaxYawMM");
        if(!sVal.isEmpty())
            ((TextView)vd_datenum_grp.findViewById(R.id.vd_MaxYawMM) ).setText(sVal) ;


        sVal = Util.getString(obj,"YawTips");
        if(!sVal.isEmpty())
            ((TextView)vd_datenum_grp.findViewById(R.id.vd_YawTips) ).setText(sVal) ;

    }

    void DispBrakeYaw(JSONObject obj)
    {
        vd_data_grp.setVisibility(View.VISIBLE);


        // CreateTime seconds times 1000L gives milliseconds without int overflow.
        long nCreateTime = Util.getInt(obj,"CreateTime")*1000L ;
        String     sDateTime = TimeUtils.format("yyyy-MM-dd",new Date(nCreateTime)) + "\n"
                +TimeUtils.format("HH:mm:ss",new Date(nCreateTime)) ;
        ((TextView)vd_data_grp.findViewById(R.id.vd_DateTime) ).setText(sDateTime);

        String sVal = Util.getString(obj,"YawMM");
        if(!sVal.isEmpty())
            ((TextView)vd_data_grp.findViewById(R.id.vd_yawmm) ).setText(sVal) ;

        sVal = Util.getString(obj,"YawTips");
        if(!sVal.isEmpty())
            ((TextView)vd_data_grp.findViewById(R.id.vd_yawtips) ).setText(sVal) ;

        // The event group also shows the BrakeYawNum count.
        sVal = Util.getString(obj,"BrakeYawNum");
        if(!sVal.isEmpty())
            ((TextView)vd_data_grp.findViewById(R.id.vd_YawNum) ).setText(sVal) ;

    }

    public int GetLayoutId(int index)
    {
        return R.layout.cell_vd_data_brakeyaw;
    }
}
