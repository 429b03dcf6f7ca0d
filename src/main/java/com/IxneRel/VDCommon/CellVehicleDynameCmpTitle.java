/*
 * Binds the header of a comparison page, showing two IDs, date numbers and car types side by side,
 * and turns taps on it into calls on CPageComp. The second ID is an editable field. The compare
 * button reads the views' current texts, so it uses what the user typed rather than the data last
 * passed to Disp. A static weak reference to the most recently built instance lets other code
 * reach the header through Get.
 */
package com.IxneRel.VDCommon;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.IxneRel.VehicleDynamicResult.CPageComp;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class CellVehicleDynameCmpTitle implements CCommonListBaseCell
{
    TextView vd_id1;
    EditText vd_id2;
    TextView vd_datenum1;
    TextView vd_datenum2;
    TextView vd_cartype1;
    TextView vd_cartype2;

    View vd_btn_comp;

    @Override
    public void InitId(View cellLayout) {
        vd_id1 = (TextView) cellLayout.findViewById(R.id.vd_id1);
        vd_id2 = (EditText) cellLayout.findViewById(R.id.vd_id2);
        vd_datenum1 = (TextView) cellLayout.findViewById(R.id.vd_datenum1);
        vd_datenum2 = (TextView) cellLayout.findViewById(R.id.vd_datenum2);
        vd_cartype1 = (TextView) cellLayout.findViewById(R.id.vd_cartype1);
        vd_cartype2 = (TextView) cellLayout.findViewById(R.id.vd_cartype2);

        vd_btn_comp=cellLayout.findViewById(R.id.vd_btn_comp);
        vd_btn_comp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Arguments go to Query in the order first date, second ID, second date; the first
                // ID is not passed.
                String DateNum1=vd_datenum1.getText().toString();
                String DateNum2=vd_datenum2.getText().toString();
                String ID2=vd_id2.getText().toString();
                CPageComp.Instance().Query(DateNum1,ID2,DateNum2);
            }
        });
        vd_datenum1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPageComp.Instance().SelectDate1();
            }
        });
        vd_datenum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPageComp.Instance().SelectDate2();
            }
        });
    }

    /**
     * Overwritten by each constructor call, so with several instances only the last one built is
     * reachable. Get returns null before any instance exists or once it has been garbage
     * collected.
     */
    private static WeakReference<CellVehicleDynameCmpTitle> that;
    public CellVehicleDynameCmpTitle()
    {
        that = new WeakReference<CellVehicleDynameCmpTitle>(this);
    }

    public static CellVehicleDynameCmpTitle Get()
    {
        if(that==null)
            return null;
        return that.get();
    }

    @Override
    public void Disp(int row, JSONObject data,View rowView)
    {
        vd_id1.setText(Util.getString(data, "ID1"));
        // Redisplaying replaces whatever the user typed into the second ID field with the data's
        // ID2.
        vd_id2.setText(Util.getString(data, "ID2"));
        vd_datenum1.setText(Util.getString(data, "DateNum1"));
        vd_datenum2.setText(Util.getString(data, "DateNum2"));
        vd_cartype1.setText(Util.getString(data, "CarType1"));
        vd_cartype2.setText(Util.getString(data,"CarType2"));
    }

    @Override
    public int GetLayoutId(int viewType) {
        return R.layout.cell_vd_comp_title;
    }
}
