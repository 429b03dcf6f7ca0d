/*
 * Shows a detailed test-data row as an extension of TestDataAdapterImpl. InitId lets the base
 * class bind its views, then binds five extra text views and turns off the base detail action.
 * Disp stores the row in Data, lets the base class draw its part, fills the test-method text and
 * calls OnDispModeChanged, which redraws the car and decision messages from that stored row. Two
 * helpers look up the six level images l0 to l5 by id: one picks the image for a level, and the
 * other resets all six.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

// 详细测试数据
public class TestDataAllAdapterImpl extends TestDataAdapterImpl
{
    // 详细测试数据
    TextView CarMsg;
    TextView RCarMsg;
    TextView TestMethod; // 检测方法

    TextView RDecideMsg;
    TextView SDecideMsg;

    /**
     * Row last passed to Disp; OnDispModeChanged reads it, so that method must not run on this
     * cell before the first Disp.
     */
    JSONObject Data; // 相关数据
    @Override
    public void Disp(Object o, View view)
    {
        // Stored before super.Disp so that the overridden OnDispModeChanged reads this row, not
        // the previous one, if it is reached during the base call.
        Data = JSONObject.class.cast(o);
        super.Disp(o, view);

        // 检测方法
        String TestMethodTips = Util.CheckNull(Data.getString("TestUsage"));
        TestMethod.setText(TestMethodTips);

        OnDispModeChanged();
    }

    @Override
    public void InitId(View view)
    {
        super.InitId(view);

        // 详细测试数据
        CarMsg = (TextView)view.findViewById(R.id.CarMsg);
        RCarMsg = (TextView)view.findViewById(R.id.RCarMsg);
        TestMethod = (TextView)view.findViewById(R.id.TestMethod);
        RDecideMsg = (TextView)view.findViewById(R.id.RDecideMsg);
        SDecideMsg = (TextView)view.findViewById(R.id.SDecideMsg);

        // 禁用数据详情功能
        IsDisableNewCFuncTestDataDetail = true;
    }

    /**
     * Every level outside 1 to 5, such as 0, -1 or 7, falls through to l0; the six views are
     * looked up again on each call.
     */
    ImageView GetScoreLevelImg(View view, int Level)
    {
        ImageView l0 = (ImageView)view.findViewById(R.id.l0);
        ImageView l1 = (ImageView)view.findViewById(R.id.l1);
        ImageView l2 = (ImageView)view.findViewById(R.id.l2);
        ImageView l3 = (ImageView)view.findViewById(R.id.l3);
        ImageView l4 = (ImageView)view.findViewById(R.id.l4);
        ImageView l5 = (ImageView)view.findViewById(R.id.l5);

        switch (Level)
        {
            case 1: return l1;
            case 2: return l2;
            case 3: return l3;
            case 4: return l4;
            case 5: return l5;
            default: return l0;
        }
    }

    void ClearScoreLevelImg(View view)
    {
        ImageView l0 = (ImageView)view.findViewById(R.id.l0);
        ImageView l1 = (ImageView)view.findViewById(R.id.l1);
        ImageView l2 = (ImageView)view.findViewById(R.id.l2);
        ImageView l3 = (ImageView)view.findViewById(R.id.l3);
        ImageView l4 = (ImageView)view.findViewById(R.id.l4);
        ImageView l5 = (ImageView)view.findViewById(R.id.l5);

        l0.setImageResource(R.drawable.i_uncheck);
        l1.setImageResource(R.drawable.i_uncheck);
        l2.setImageResource(R.drawable.i_uncheck);
        l3.setImageResource(R.drawable.i_uncheck);
        l4.setImageResource(R.drawable.i_uncheck);
        l5.setImageResource(R.drawable.i_uncheck);
    }

    /**
     * Only the four message views change here, and each missing key passes through Util.CheckNull
     * before setText.
     */
    @Override
    void OnDispModeChanged()
    {
        // Disp RDecideMsg
        String RDecideMsgTips = Data.getString("RDecideMsg");
        RDecideMsgTips = Util.CheckNull(RDecideMsgTips);
        RDecideMsg.setText(RDecideMsgTips);

        // Disp SDecideMsg
        String SDecideMsgTips = Data.getString("SDecideMsg");
        SDecideMsgTips = Util.CheckNull(SDecideMsgTips);
        SDecideMsg.setText(SDecideMsgTips);

        // Disp CarMsg
        String CarMsgTips = Data.getString("CarMsg");
        CarMsgTips = Util.CheckNull(CarMsgTips);
        CarMsg.setText(CarMsgTips);

        // Disp RCarMsg
        String RCarMsgTips = Data.getString("RCarMsg");
        RCarMsgTips = Util.CheckNull(RCarMsgTips);
        RCarMsg.setText(RCarMsgTips);

        // SScoreLevel
        int SScoreLevel = Data.getIntValue("SScoreLevel");
        SScoreLevel = Util.CheckNull(SScoreLevel);

        // RScoreLevel
        int RScoreLevel = Data.getIntValue("RScoreLevel");
        RScoreLevel = Util.CheckNull(RScoreLevel);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cell_today_testdata_all;
    }
}
