/*
 * Binds a welcome row by filling its title and info text from the row's JSON.
 */
package com.IxneRel.VDCommon;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellVehicleDynameSummeryWellcome  implements  CCommonListBaseCell
{
    /**
     * Caches the row's TextViews once, so Disp can reach them without further lookups.
     */
    public void InitId(View v)
    {
        vd_Level =  (TextView) v.findViewById(R.id.vd_Level) ;
        vd_Title = (TextView) v.findViewById(R.id.vd_Title) ;
        vd_Info= (TextView) v.findViewById(R.id.vd_Info) ;
        vd_Val2 = (TextView) v.findViewById(R.id.vd_Val2) ;
        vd_val =(TextView) v.findViewById(R.id.vd_Val) ;
        vd_no = (TextView) v.findViewById(R.id.vd_No) ;

    };

    private TextView vd_Level;
    private TextView vd_Title;
    private TextView vd_Info;
    private TextView vd_Val2;
    private TextView vd_val;
    private TextView vd_title;
    private TextView vd_no;
    public void Disp(int pos, JSONObject obj, View v)
    {

        String  title=  Util.getString(obj,"Title") ;
        // An empty Title leaves whatever text the title view already holds.
        if(!title.isEmpty())
        {
            vd_Title.setText(title);
        }


        String  info=  Util.getString(obj,"Info");
        // Info is shown only when non-empty; GONE removes its space, so the layout closes up when
        // info is absent.
        if(!info.isEmpty())
        {
            vd_Info.setText(info);
            vd_Info.setVisibility(View.VISIBLE);
        }
        else
        {
            vd_Info.setVisibility(View.GONE);
        }
    }

    public int GetLayoutId(int index)
    {
        return R.layout.cell_vd_wellcome ;
    }
}
