package com.IxneRel.CommonList;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

/**
 * Fallback cell for a row of unknown type: its Tips in one small line.
 */
public class CellCommonSmallSingleTips implements CCommonListBaseCell {
    TextView Tips;

    @Override
    public int GetLayoutId(int position) {
        return R.layout.cell_common_small_single_tips;
    }

    @Override
    public void InitId(View v) {
        Tips = (TextView) v.findViewById(R.id.Tips);
    }

    @Override
    public void Disp(int position, JSONObject data, View v) {
        Tips.setText(Util.getString(data, "Tips"));
    }
}
