/*
 * Renders an empty spacer row from the cell_space layout.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class SpaceAdapterImpl extends AdapterIxneRelCommon{

    JSONObject Func = null;
    TextView SubTitle;


    public void Disp(Object Data, View theView)
    {
        JSONObject JsonObj = (JSONObject)Data;
        // Whatever row data arrives, the subtitle is set to a single space and the whole cell gets
        // the light gray background, so the row shows only as a gap.
        SubTitle.setText(" ");
        theView.setBackgroundResource(R.color.lightgray);
    }

    public void InitId(View theView)
    {
        SubTitle = theView.findViewById(R.id.SubTitle);
    }
    @Override
    public int GetLayoutId(){
        return R.layout.cell_space;
    }
}
