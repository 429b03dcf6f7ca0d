/*
 * Fills an event row's four text views (name, two values and time) from the same-named keys of the
 * row's data.
 */
package com.IxneRel.VDCommon;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellVehicleDynameEvent implements CCommonListBaseCell
{
    TextView EventName;
    TextView EventVal;
    TextView EventVal2;
    TextView EventTime;

    /**
     * Subclasses that return a different layout reuse these ids, so any such layout must contain
     * all four views for Disp to work.
     */
    @Override
    public void InitId(View cellLayout) {
        EventName = (TextView) cellLayout.findViewById(R.id.EventName);
        EventVal = (TextView) cellLayout.findViewById(R.id.EventVal);
        EventVal2 = (TextView) cellLayout.findViewById(R.id.EventVal2);
        EventTime = (TextView) cellLayout.findViewById(R.id.EventTime);
    }

    @Override
    public void Disp(int row, JSONObject data,View rowView)
    {
        EventName.setText(Util.getString(data, "EventName"));
        EventVal.setText(Util.getString(data, "EventVal"));
        EventVal2.setText(Util.getString(data, "EventVal2"));
        EventTime.setText(Util.getString(data, "EventTime"));
    }

    @Override
    public int GetLayoutId(int viewType) {
        return R.layout.cell_vd_event;
    }
}
