/*
 * Fills a test report header cell from one JSON record. InitId caches the text views and the VIP
 * image and wires the test-date view. Disp copies the null-checked Title, CarType, CarAge,
 * CarModel and TestDate strings into those views, then hands the Vip string to
 * CFuncCommon.DrawVipImg to set the image.
 */
package com.IxneRel.DateListBaseCell;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.DataListBase.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestReportTitleAdapterImpl extends AdapterIxneRelCommon {

    TextView Title;

    TextView CarType;
    TextView CarAge;
    TextView CarModel;
    TextView TestDate;
    ImageView IsVip;

    @Override
    public int GetLayoutId() {
        return R.layout.cell_testreport_title;
    }

    @Override
    public void InitId(View v) {
        Title = (TextView) v.findViewById(R.id.Title);
        CarType = (TextView) v.findViewById(R.id.CarType);
        CarAge = (TextView) v.findViewById(R.id.CarAge);
        CarModel = (TextView) v.findViewById(R.id.CarModel);
        TestDate = (TextView) v.findViewById(R.id.TestDate);
        IsVip = (ImageView) v.findViewById(R.id.IsVip);

        // Tapping the date sends an app-wide broadcast with action "TestReportTestDate" and no
        // extras. Whatever receiver is registered for that action decides what happens, so the
        // action string must match it exactly.
        TestDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("TestReportTestDate");
                TestDate.getContext().sendBroadcast(intent);
            }
        });
    }

    @Override
    public void Disp(Object obj, View view) {
        JSONObject jo = (JSONObject)obj;
        Title.setText(Util.CheckNull(jo.getString("Title")));
        CarType.setText(Util.CheckNull(jo.getString("CarType")));
        CarAge.setText(Util.CheckNull(jo.getString("CarAge")));
        CarModel.setText(Util.CheckNull(jo.getString("CarModel")));
        TestDate.setText(Util.CheckNull(jo.getString("TestDate")));


        String vip = Util.CheckNull(jo.getString("Vip"));
        CFuncCommon.DrawVipImg(IsVip, vip);
    }
}
