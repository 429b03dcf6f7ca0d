/*
 * Shows a section title row: InitId finds the single TextView and Disp sets it to the row's Title,
 * with CheckNull guarding a missing key.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestSummeryTitleAdapterImpl extends  AdapterIxneRelCommon{
    TextView         title;
    JSONObject       Func = null;

    @Override
    public void Disp(Object ListData, View MainView) {
        JSONObject Data = (JSONObject)ListData;

        String Title = Util.CheckNull(Data.getString("Title"));
        this.title.setText(Title);
    }
    public void InitId(View MainView){
        this.title       = (TextView) MainView.findViewById(R.id.Title);
    }
    public int GetLayoutId(){return R.layout.cell_testsummery_title;}

}
