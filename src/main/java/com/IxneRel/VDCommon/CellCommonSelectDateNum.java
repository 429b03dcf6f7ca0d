/*
 * Binds one row of the date selection list: a header shown only above the first row, striped
 * backgrounds, the DateNum text and a checkbox. Each checkbox change is written back into the
 * row's data and forwarded to a listener.
 */
package com.IxneRel.VDCommon;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellCommonSelectDateNum implements CCommonListBaseCell
{
    // cell控件
    View RowTitle;
    TextView DateNum;
    CheckBox isselect;
    /**
     * Row and Data are replaced on each Disp, so the checkbox listener reports the row this reused
     * cell currently shows.
     */
    int Row;
    JSONObject Data;

    public interface OnCheckedChangedListen{
        void onCheckedChanged(int row, boolean isChecked);
    }
    OnCheckedChangedListen onCheckedChangedListen;

    @Override
    public void InitId(View cellLayout)
    {
        DateNum = (TextView) cellLayout.findViewById(R.id.vd_datenum);
        isselect = (CheckBox) cellLayout.findViewById(R.id.isselect);
        RowTitle=cellLayout.findViewById(R.id.RowTitle);
    }

    @Override
    public void Disp(int row, JSONObject data,View rowView)
    {
        Data=data;
        Row=row;
        if (row == 0)
            RowTitle.setVisibility(View.VISIBLE);
        else
            RowTitle.setVisibility(View.GONE);

        // Row parity picks the background: rows 0, 2, 4 are white, and odd rows use the alternate
        // colour.
        if (0 == (row % 2))
            rowView.setBackgroundColor(Color.WHITE);
        else
            rowView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        isselect.setChecked(Util.getBoolean(data,"IsChecked"));
        DateNum.setText(Util.getString(data, "DateNum"));

        isselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Writes the new state into the row's JSONObject before notifying, so the listener
                // already sees this value in the data.
                Data.put("IsChecked",isChecked);
                if(onCheckedChangedListen!=null)
                    onCheckedChangedListen.onCheckedChanged(Row,isChecked);
            }
        });
    }

    public void SetOnCheckedChangedListen(OnCheckedChangedListen onCheckedChangedListen)
    {
        this.onCheckedChangedListen=onCheckedChangedListen;
    }

    public void setChecked(boolean isChecked)
    {
        isselect.setChecked(isChecked);
    }

    @Override
    public int GetLayoutId(int viewType) {
        return R.layout.cell_common_select_datenum;
    }
}
