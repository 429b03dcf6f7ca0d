/*
 * Renders one row of the task-selection list. InitId binds the views of a row view once, and Disp
 * fills them from a JSON row and writes checkbox changes back to that row's IsChecked. The
 * listener set through SetOnCheckedChangedListen also receives each change with the row index.
 */
package com.IxneRel.SecondCarDetection;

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

public class CellNewCarSelectTask implements CCommonListBaseCell
{
	/**
	 * Holds the row last shown in this cell; the checkbox listener writes here, so rebinding a
	 * recycled view redirects later changes to the new row.
	 */
	JSONObject Data;
	TextView TaskName;
	TextView DataEnough;
	CheckBox isselect;
	TextView LastTime;
	View RowTitle;
	public int GetLayoutId(int ColIndex)
	{
		return R.layout.cell_newcar_select_task;
	}
	public void InitId(View ListRow)
	{
		TaskName = (TextView) ListRow.findViewById(R.id.TaskName);
		DataEnough = (TextView) ListRow.findViewById(R.id.DataEnough);
		isselect = (CheckBox) ListRow.findViewById(R.id.isselect);
		LastTime = (TextView) ListRow.findViewById(R.id.LastTime);
		TaskDesc=(TextView) ListRow.findViewById(R.id.TaskDesc);
		RowTitle=ListRow.findViewById(R.id.RowTitle);
	}

	TextView TaskDesc;
	int Row;
	public void Disp(int Index, JSONObject json,View ListRow)
	{
        Data = json;
        Row=Index;
        // Only row 0 shows the title header; even rows are white and odd rows light gray.
        if(Row==0)
        	RowTitle.setVisibility(View.VISIBLE);
        else RowTitle.setVisibility(View.GONE);
        if((Index%2)==0)
        	ListRow.setBackgroundColor(0xFFFFFFFF);
        else ListRow.setBackgroundColor(Color.parseColor("#f5f5f5"));
        boolean IsChecked=Util.getBoolean(json, "IsChecked");
        isselect.setChecked(IsChecked);
        TaskName.setText(Util.getString(json, "TaskName"));
        TaskDesc.setText(Util.getString(json, "TaskDesc"));

        DataEnough.setText(Util.getString(json, "DataEnough"));
        // LastTime is stored in seconds and multiplied by 1000 to get milliseconds; a missing or
        // zero value shows "-".
        long LastTimeL=Util.getLong(json, "LastTime")*1000;
        if(LastTimeL>0)
        {
	        String temp = MathFunc.LongTime2Str(LastTimeL,"yyyy-MM-dd\nHH:mm:ss");
        	LastTime.setText(temp);
        }
        else LastTime.setText("-");
	    // Data and Row are set before setChecked above, so a listener left from an earlier Disp
	    // writes to the current row; a new listener then replaces it.
	    isselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton b, boolean isChecked) {
				Data.put("IsChecked", isChecked);
				if(onCheckedChangedListen!=null)
					onCheckedChangedListen.onCheckedChanged(Row,isChecked);
			}});
	}
	public interface OnCheckedChangedListen
	{
		void onCheckedChanged(int Row, boolean IsChecked);
	}
	OnCheckedChangedListen onCheckedChangedListen;
	public void SetOnCheckedChangedListen(OnCheckedChangedListen listen)
	{
		onCheckedChangedListen=listen;
	}
	/**
	 * Setting the box from code can fire the listener, updating the row data and calling the
	 * callback as if the user had tapped it.
	 */
	public void setChecked(boolean bChecked) {
		isselect.setChecked(bChecked);
	}

}
