/*
 * Binds one row of a 0-100 acceleration report, choosing what to show from the row's DataType.
 * Every Disp first runs the shared title helper, then hides the data group, chart group and
 * divider, and reveals only the parts the type needs. A Report_0_100_Title row shows title and car
 * info plus a line chart built from DetailDataList. A Report_0_100_Data row shows one run's
 * values, and a Report_0_100_DiscoveryData row shows the same values with user info.
 */
package com.IxneRel.VDCommon;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.RaldaTo.TimeUtils;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.Main.CFuncBase;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Date;

public class CellVehicleDyname_Data_0_100    implements CCommonListBaseCell
{
    CellVehicleDyname_TitleCommon TitleCommon = new CellVehicleDyname_TitleCommon();
    View vd_data_grp   ;
    LineChart vd_Chart ;
    View vd_line  ;
    View vd_Chart_grp ;
    TextView vd_DateTime;
    TextView vd_Val;
    TextView vd_Val2;
    TextView vd_No;


    public void InitId(View v)
    {
        TitleCommon.Init(v);
        vd_data_grp =  v.findViewById(R.id.vd_data_grp);

        vd_Chart = (LineChart)v.findViewById(R.id.vd_Chart);
        vd_Chart_grp = v.findViewById(R.id.vd_Chart_grp);
        vd_line =  v.findViewById(R.id.vd_line);


        vd_DateTime = (TextView)v.findViewById(R.id.vd_DateTime);
        vd_Val = (TextView)v.findViewById(R.id.vd_Val);
        vd_Val2 = (TextView)v.findViewById(R.id.vd_Val2);
        vd_No = (TextView)v.findViewById(R.id.vd_No);


        vd_Chart = (LineChart)v.findViewById(R.id.vd_Chart);
        // The chart is set up by the shared helper before the formatter is installed, so the
        // two-decimal formatter replaces any left-axis formatter the helper set.
        CFuncBase.InitLineChart(vd_Chart,"");

        vd_Chart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value)
            {
                // Left-axis labels always show two decimals, for example 5.678 becomes 5.68.
                return String.format("%.2f",value);
            }
        });
    };

    /**
     * Called at the start of each Disp, so a reused row shows only the groups for its current
     * DataType; an unknown DataType leaves all three hidden.
     */
    void  DisableDisp()
    {
        vd_data_grp.setVisibility(View.GONE);
        vd_Chart_grp.setVisibility(View.GONE);
        vd_line.setVisibility(View.GONE);
    }

    public void Disp(int pos, JSONObject obj, View v)
    {
        TitleCommon.Disp(pos,obj,v);

        DisableDisp();

        String DataType =  Util.getString(obj,"DataType");
        if(DataType.contentEquals("Report_0_100_Title"))
        {
            TitleCommon.DispTitleGrp(obj);
            TitleCommon.Dispcarinfo(obj);
            DispChart(Util.getJSONArray(obj,"DetailDataList"));

        }
        else if(DataType.contentEquals("Report_0_100_Data"))
        {
            Disp_0_100_data(obj);
        }
        else if(DataType.contentEquals("Report_0_100_DiscoveryData"))
        {
            TitleCommon.Dispuserinfo(obj);
            Disp_0_100_data(obj);
        }


    }

    void DispChart(JSONArray  arr)
    {
        // The chart group and divider become visible before the null check, so a missing array
        // still shows an empty chart area.
        vd_Chart_grp.setVisibility(View.VISIBLE);
        vd_line.setVisibility(View.VISIBLE);

        if(arr==null)
            return ;

        ArrayList<Entry> yyVals1 = new ArrayList<Entry>();

        for (int i=0;i<arr.size();i++)
        {

            // The array is read from its end, so the last element becomes x = 1. With three
            // elements, i = 0 reads index 2, i = 1 reads index 1 and i = 2 reads index 0.
            JSONObject obj = arr.getJSONObject(arr.size()-i-1);

            //保留2位小数
            if(  Util.getString(obj,"DataType").contentEquals("Report_0_100_Data"))
            {
                // The x value is i + 1 even when earlier elements were skipped, so x values can
                // have gaps. The cast truncates rather than rounds: 4.567 gives (int)456.7 = 456,
                // which becomes 4.56.
                yyVals1.add(new Entry(i+1, (float)((int)( Util.getDouble(obj,"Calc0_100")*100)/100.0)));
            }
        }

        LineData data = CFuncBase.NewLineData(yyVals1,"零百加速 ",Color.RED) ;


        vd_Chart.setData(data);
        vd_Chart.invalidate();
    }

    public void Disp_0_100_data(JSONObject obj)
    {
        vd_data_grp.setVisibility(View.VISIBLE);


        // Each field is reset to "-" or empty first, so a reused row never keeps a previous row's
        // values when the new JSON lacks them.
        vd_Val.setText("-");
        String    sVal = Util.getString(obj,"Val");
        if(!sVal.isEmpty())
            vd_Val.setText(sVal) ;

        vd_Val2.setText("");
        // Val2 takes up no space unless the JSON supplies it.
        vd_Val2.setVisibility(View.GONE);
        String    sVal2 = Util.getString(obj,"Val2");
        if(!sVal2.isEmpty())
        {
            vd_Val2.setVisibility(View.VISIBLE);
            vd_Val2.setText(sVal2) ;
        }

        vd_No.setText("-");
        String    sNo= Util.getString(obj,"No");
        if(!sNo.isEmpty())
            vd_No.setText(sNo) ;

        // CreateTime is in seconds. Multiplying by 1000L does the math in long: 1700000000 * 1000
        // would overflow an int.
        long nCreateTime = Util.getInt(obj,"CreateTime")*1000L ;
        // Date and time go on separate lines of the same view.
        String     sDateTime = TimeUtils.format("yyyy-MM-dd",new Date(nCreateTime)) + "\n"
                +TimeUtils.format("HH:mm:ss",new Date(nCreateTime)) ;
        vd_DateTime.setText(sDateTime);
    }

    public int GetLayoutId(int index)
    {
        return R.layout.cell_vd_data_0_100  ;
    }

}
