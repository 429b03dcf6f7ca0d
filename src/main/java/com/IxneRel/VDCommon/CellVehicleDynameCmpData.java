/*
 * Binds one comparison result row, showing a system name, two tip texts and a win/fail marker on
 * alternating row backgrounds.
 */
package com.IxneRel.VDCommon;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellVehicleDynameCmpData implements CCommonListBaseCell
{
    TextView vd_system;
    TextView vd_info1;
    TextView vd_info2;
    ImageView vd_win;

    @Override
    public void InitId(View cellLayout) {
        vd_system = (TextView) cellLayout.findViewById(R.id.vd_system);
        vd_info1 = (TextView) cellLayout.findViewById(R.id.vd_info1);
        vd_info2 = (TextView) cellLayout.findViewById(R.id.vd_info2);
        vd_win = (ImageView) cellLayout.findViewById(R.id.vd_win);
    }

    @Override
    public void Disp(int row, JSONObject data,View rowView)
    {
        // Even rows get white and odd rows the alternate colour, so adjacent rows stay
        // distinguishable.
        if (0 == (row % 2))
            rowView.setBackgroundColor(Color.WHITE);
        else
            rowView.setBackgroundColor(Color.parseColor("#f5f5f5"));

        vd_system.setText(Util.getString(data, "System"));
        vd_info1.setText(Util.getString(data, "Tips1"));
        vd_info2.setText(Util.getString(data,"Tips2"));

        // IsWin 0 hides the marker but keeps its space (INVISIBLE), and 1 shows the win image. Any
        // other value, e.g. 2 or -1, shows the fail image.
        int IsWin=Util.getInt(data,"IsWin");
        if(IsWin==0)
        {
            vd_win.setVisibility(View.INVISIBLE);
        }
        else if(IsWin==1)
        {
            vd_win.setVisibility(View.VISIBLE);
            vd_win.setImageResource(R.drawable.win);
        } else
        {
            vd_win.setVisibility(View.VISIBLE);
            vd_win.setImageResource(R.drawable.failt);
        }
    }

    @Override
    public int GetLayoutId(int viewType) {
        return R.layout.cell_vd_comp_data;
    }
}
