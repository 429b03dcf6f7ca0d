/*
 * Turns the summary row into a header row with its own layout. The parent first binds the shared
 * fields, then the IsGarage flag decides whether the customer info block is shown, and the title
 * text is set. The layout must also contain the CustomInfo, CustomName, VendorTel and Title views
 * that are looked up here.
 */
package com.IxneRel.CommonList;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellResultSummeryTitle extends CellResultSummery {
    @Override
    public void Disp(int Row, JSONObject Data, View theContentView) {
        // The parent call must come first because it caches nothing new here but sets the
        // background and shared fields. The extra views below are looked up on every bind instead
        // of being cached in InitId.
        super.Disp(Row, Data, theContentView);
        View CustomInfo = theContentView.findViewById(R.id.CustomInfo);

        String Title = "";
        if (Util.getBoolean(Data, "IsGarage")) {
            CustomInfo.setVisibility(View.VISIBLE);
            TextView CustomName = (TextView) theContentView.findViewById(R.id.CustomName);
            TextView VendorTel = (TextView) theContentView.findViewById(R.id.VendorTel);

            CustomName.setText(Util.getString(Data, "CustomName"));
            VendorTel.setText(Util.getString(Data, "VendorTel"));
            Title = Util.getString(Data, "Title");
            TextView tvTitle = (TextView)theContentView.findViewById(R.id.Title);
            tvTitle.setText(Title);
        } else {
            CustomInfo.setVisibility(View.GONE);
            Title = Util.getString(Data, "Title");
            // Only non-garage records fall back to the fixed default title when Title is empty. A
            // garage record with an empty Title shows an empty title.
            if (Title.isEmpty()) Title = "新车检测报告";
            TextView tvTitle = (TextView)theContentView.findViewById(R.id.Title);
            tvTitle.setText(Title);
        }
    }

    @Override
    public int GetLayoutId(int Category) {
        return R.layout.cell_newcar_result_summery_title;
    }
}
