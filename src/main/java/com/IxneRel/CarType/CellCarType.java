package com.IxneRel.CarType;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

/** A row of the car picker: the brand, model or series title it holds. */
public class CellCarType implements CCommonListBaseCell {
    TextView Name;

    @Override
    public int GetLayoutId(int position) {
        return R.layout.list_cell_cartype;
    }

    @Override
    public void InitId(View v) {
        Name = v.findViewById(R.id.tv_carname);
    }

    @Override
    public void Disp(int position, JSONObject data, View v) {
        String s = Util.getString(data, "serialTitle");
        if (s.isEmpty()) s = Util.getString(data, "modelTitle");
        if (s.isEmpty()) s = Util.getString(data, "brandTitle");
        Name.setText(s);
    }
}
