/*
 * List cell for one detection summary row with a selection checkbox. InitId caches the views from
 * the cell layout. Disp fills them from the row's JSON, shows the header only on the first row,
 * and attaches a new checkbox listener. That listener writes IsChecked back into the row's JSON
 * and passes the row index and new state to an optional listener.
 */
package com.IxneRel.GasDetection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellGasDetectionSummery implements CCommonListBaseCell
{
    TextView date, oiltype, gasscore, gasstation, gasmsg;
    View RowTitle;
    CheckBox isselect;
    int Row;
    JSONObject Data;
    public static interface OnCheckedChangedListen
    {
        void onCheckedChanged(int Row, boolean isChecked);
    }

    OnCheckedChangedListen onCheckedChangedListen = null;

    public void SetOnCheckedChangedListen(OnCheckedChangedListen onCheckedChangedListen)
    {
        this.onCheckedChangedListen = onCheckedChangedListen;
    }

    /**
     * This goes through the checkbox, so a listener attached by Disp also fires and updates
     * IsChecked in the row's JSON.
     */
    public void setChecked(boolean Checked)
    {
        isselect.setChecked(Checked);
    }

    @Override
    public void Disp(int position, JSONObject r, View v)
    {
        Data = r;
        Row = position;
        // The header block appears above position 0 only, so it is drawn once at the top of the
        // list.
        if (position == 0)
            RowTitle.setVisibility(View.VISIBLE);
        else
            RowTitle.setVisibility(View.GONE);

        // Data and Row are already updated, so if a listener from an earlier Disp fires here, it
        // writes this row's own value back into this row.
        isselect.setChecked(Util.getBoolean(r, "IsChecked"));

        date.setText(Util.getString(r, "Date"));
        gasstation.setText(Util.getString(r, "GasStation"));
        oiltype.setText(Util.getString(r, "OilType"));
        // A negative score shows as "?": -1 gives "?" and 85 gives "85".
        int GasScore=Util.getInt(r,"GasScore");
        if(GasScore<0)
            gasscore.setText("?");
        else
            gasscore.setText(String.valueOf(GasScore));
        // Hidden on every Disp and shown only for a non-empty message, so visibility depends on
        // this row alone.
        gasmsg.setVisibility(View.GONE);
        String GasMsg=Util.getString(r,"GasMsg");
        if(!GasMsg.isEmpty())
        {
            gasmsg.setVisibility(View.VISIBLE);
            gasmsg.setText(GasMsg);
        }

        isselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Storing the state in the row's JSON lets the next Disp restore it from
                // IsChecked.
                Data.put("IsChecked", isChecked);
                if (onCheckedChangedListen != null)
                    onCheckedChangedListen.onCheckedChanged(Row, isChecked);
            }
        });
    }

    @Override
    public int GetLayoutId(int position)
    {
        return R.layout.cell_gasdetection_summery;
    }

    @Override
    public void InitId(View v)
    {
        date = v.findViewById(R.id.date);
        RowTitle = v.findViewById(R.id.RowTitle);
        isselect = v.findViewById(R.id.isselect);
        oiltype = v.findViewById(R.id.oiltype);
        gasscore = v.findViewById(R.id.gasscore);
        gasstation = v.findViewById(R.id.gasstation);
        gasmsg = v.findViewById(R.id.gasmsg);
    }
}
