/*
 * One row of the award list. InitId finds the three text views in the row's view, and Disp fills
 * them from the row's AwardName, Supplier and Bonus values.
 */
package com.IxneRel.ESound;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellCarbonBonus implements CCommonListBaseCell {
    TextView tvAwardName;
    TextView tvSupplier;
    TextView tvBonus;

    public void InitId(View contextView) {
        tvAwardName = (TextView)contextView.findViewById(R.id.AwardName);
        tvSupplier =(TextView)contextView.findViewById(R.id.Supplier);
        tvBonus =(TextView)contextView.findViewById(R.id.Bonus);
    }

    /**
     * Bonus is read as a string, so it is shown as the server sent it.
     */
    public void Disp(int idx, JSONObject dataItem, View contextView) {
        String txt = Util.getString(dataItem, "AwardName");
        tvAwardName.setText(txt);

        txt = Util.getString(dataItem, "Supplier");
        tvSupplier.setText(txt);

        txt = Util.getString(dataItem, "Bonus");
        tvBonus.setText(txt);
    }

    public int GetLayoutId(int idx) {
        return R.layout.cell_carbonbonus_item ;
    }
}
