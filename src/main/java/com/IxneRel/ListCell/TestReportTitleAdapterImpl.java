/*
 * Shows a test report header. Disp fills the title, make, age, model and date texts from the row
 * and draws the VIP badge from its Vip string. InitId binds the six views once and attaches a
 * click handler to the date that announces the tap as a system broadcast.
 */
package com.IxneRel.ListCell;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestReportTitleAdapterImpl extends AdapterIxneRelCommon
{
    TextView Title;
    TextView CarType; // 车厂/款式
    TextView CarAge; // 车龄
    TextView CarModel; // 车型
    TextView TestDate;
    ImageView IsVip;

    @Override
    public void Disp(Object o, View view) {

        JSONObject data = JSONObject.class.cast(o);

        String Title_Tips = data.getString("Title");
        Title_Tips = Util.CheckNull(Title_Tips);
        Title.setText(Title_Tips);

        String CarType_Tips = data.getString("CarType");
        CarType_Tips = Util.CheckNull(CarType_Tips);
        CarType.setText(CarType_Tips);

        String CarAge_Tips = data.getString("CarAge");
        CarAge_Tips = Util.CheckNull(CarAge_Tips);
        CarAge.setText(CarAge_Tips);

        String CarModel_Tips = data.getString("CarModel");
        CarModel_Tips = Util.CheckNull(CarModel_Tips);
        CarModel.setText(CarModel_Tips);

        String TestDate_Tips = data.getString("TestDate");
        TestDate_Tips = Util.CheckNull(TestDate_Tips);
        TestDate.setText(TestDate_Tips);

        // The VIP image is drawn by CFuncCommon.DrawVipImg from the null-checked Vip string rather
        // than set directly.
        String VipTips = Util.CheckNull(data.getString("Vip"));
        CFuncCommon.DrawVipImg(IsVip, VipTips);
    }

    @Override
    public void InitId(View view) {
        Title = (TextView)view.findViewById(R.id.Title);
        CarType = (TextView)view.findViewById(R.id.CarType);
        CarAge = (TextView)view.findViewById(R.id.CarAge);
        CarModel = (TextView)view.findViewById(R.id.CarModel);
        TestDate = (TextView)view.findViewById(R.id.TestDate);
        IsVip = (ImageView)view.findViewById(R.id.IsVip);

        // 点击检测日期时发送广播
        TestDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent names only an action, with no target or extras, so it reaches
                // receivers registered for that action and tells them only that the date was
                // tapped, not which report.
                Intent intent = new Intent();
                intent.setAction("TestReportTestDate");
                // The context comes from the date view itself, so no other context has to be
                // passed into the adapter.
                TestDate.getContext().sendBroadcast(intent);
            }
        });
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cell_testreport_title;
    }
}
