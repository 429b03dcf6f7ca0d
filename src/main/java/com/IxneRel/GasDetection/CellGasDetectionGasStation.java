/*
 * List cell for one gas station row: InitId caches the text view from the cell layout and must run
 * before Disp, which writes the row's GasStation value into it.
 */
package com.IxneRel.GasDetection;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellGasDetectionGasStation implements CCommonListBaseCell
{
    TextView gasstation;
    @Override
    public void Disp(int position, JSONObject r, View v)
    {
        gasstation.setText(Util.getString(r, "GasStation"));
    }

    @Override
    public int GetLayoutId(int position)
    {
        return R.layout.cell_gasdetection_gasstation;
    }

    @Override
    public void InitId(View v)
    {
        gasstation = v.findViewById(R.id.gasstation);
    }
}
