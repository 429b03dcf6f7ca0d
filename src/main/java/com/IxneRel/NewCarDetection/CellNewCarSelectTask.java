/*
 * Binds one row of a task-selection list. InitId caches the row's views, and Disp fills them from
 * a JSON record and wires the checkbox. Ticking the box writes IsChecked back into that same
 * record, then passes the row index to the optional listener. Disp must follow InitId because it
 * uses the cached views, and the checkbox callback acts on the record and row from the last Disp.
 */
package com.IxneRel.NewCarDetection;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellNewCarSelectTask implements CCommonListBaseCell {

    TextView TaskName,TaskDesc,DataEnough,LastTime;
    int Row;
    JSONObject Data;
    OnCheckedChangedListen onCheckedChangedListen;
    CheckBox isselect;
    View RowTitle;

    public interface OnCheckedChangedListen {
        void onCheckedChanged(int nRow,boolean isChecked);
    }

    public void SetOnCheckedChangedListen(OnCheckedChangedListen onCheckedChangedListen) {
        this.onCheckedChangedListen = onCheckedChangedListen;
    }

    @Override
    public void InitId(View v) {
        TaskName = v.findViewById(R.id.TaskName);
        DataEnough = v.findViewById(R.id.DataEnough);
        isselect = v.findViewById(R.id.isselect);
        LastTime = v.findViewById(R.id.LastTime);
        TaskDesc = v.findViewById(R.id.TaskDesc);
        RowTitle = v.findViewById(R.id.RowTitle);
    }

    @Override
    public int GetLayoutId(int ViewType) {
        return R.layout.cell_newcar_select_task;
    }

    @Override
    public void Disp(int nRow, JSONObject data, View v) {
        Data = data;
        Row = nRow;
        // Only row 0 shows the header view, so the list has a single title above its first row.
        if (nRow == 0) {
            RowTitle.setVisibility(View.VISIBLE);
        } else {
            RowTitle.setVisibility(View.GONE);
        }
        // The backgrounds alternate: row 0 is white, row 1 light grey, row 2 white again.
        boolean EvenRow = nRow % 2 == 0;
        if (EvenRow) {
            v.setBackgroundColor(Color.WHITE);
        } else {
            v.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }
        // The box is checked before its listener is replaced below. A listener left by an earlier
        // Disp can fire here, but Data and Row already point at this record, so it stores the same
        // value and reports this row.
        isselect.setChecked(Util.getBoolean(data,"IsChecked"));
        TaskName.setText(Util.getString(data, "TaskName"));
        TaskDesc.setText(Util.getString(data, "TaskDesc"));
        DataEnough.setText(Util.getString(data, "DataEnough"));
        // LastTime is held in seconds and the formatter takes milliseconds, so 1 becomes 1000. A
        // zero or negative result shows "-".
        long lasttime = Util.getLong(data,"LastTime") * 1000;
        if (lasttime > 0) {
            String st = MathFunc.LongTime2Str(lasttime, "yyyy-MM-dd\nHH:mm:ss");
            LastTime.setText(st);
        } else {
            LastTime.setText("-");
        }
        // A fresh listener is set on each Disp. It reads the Data and Row fields rather than
        // captured values, so it always acts on the record last shown in this cell.
        isselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Data.put("IsChecked",isChecked);
                if (onCheckedChangedListen != null) {
                    onCheckedChangedListen.onCheckedChanged(Row,isChecked);
                }

            }
        });
    }

    /**
     * Changing the box from code fires the listener set in Disp when the state changes, which also
     * updates IsChecked and calls the row callback.
     */
    public void setChecked(boolean IsChecked) {
        isselect.setChecked(IsChecked);
    }
}
