/*
 * Binds a scored test result row with title, level, value, raw value, rank and several optional
 * texts, and switches colours by whether the item is enabled. Each field is read as a string from
 * the row's data and handled by one of three rules when empty. Some keep their previous text, some
 * show a placeholder, and some hide the view.
 */
package com.IxneRel.VDCommon;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class CellVehicleDynameSummery implements CCommonListBaseCell
{
    private TextView vd_Level;    //得分
    private TextView vd_FuncLabel;  //功能标签
    private TextView vd_Title;      //功能标题
    private TextView vd_Info;       //功能说明
    private TextView vd_Val2;       //原始数据
    private TextView vd_Val;        //结果数据
    private TextView vd_No;          //排名序号
    private TextView vd_NoDesc;     //排名描述
    private TextView vd_NextLevelTips;  //下一级信息
    @Override
    public void InitId(View cellLayout) {
        vd_Level = (TextView) cellLayout.findViewById(R.id.vd_Level);
        vd_FuncLabel = (TextView) cellLayout.findViewById(R.id.vd_FuncLabel);
        vd_Title = (TextView) cellLayout.findViewById(R.id.vd_Title);
        vd_Info = (TextView) cellLayout.findViewById(R.id.vd_Info);
        vd_Val2 = (TextView) cellLayout.findViewById(R.id.vd_Val2);
        vd_Val = (TextView) cellLayout.findViewById(R.id.vd_Val);
        vd_No = (TextView) cellLayout.findViewById(R.id.vd_No);
        vd_NoDesc = (TextView) cellLayout.findViewById(R.id.vd_NoDesc);
        vd_NextLevelTips = (TextView) cellLayout.findViewById(R.id.vd_NextLevelTips);
    }

    @Override
    public void Disp(int row, JSONObject data,View rowView)
    {
        // Title, Level and NoDesc are written only when non-empty. An empty value leaves the text
        // from the layout or from the row this cell last displayed.
        String Title=Util.getString(data, "Title");
        if(!Title.isEmpty())
            vd_Title.setText(Title);

        String Level=Util.getString(data, "Level");
        if(!Level.isEmpty())
            vd_Level.setText(Level);

        // IsEnable selects one of two Level background drawables and a matching colour pair for
        // Val and No, so all three change together.
        if(Util.getBoolean(data, "IsEnable"))
        {
            vd_Level.setBackgroundResource(R.drawable.background_testdata2);
            vd_Val.setTextColor(Color.parseColor("#ff0000"));
            vd_No.setTextColor(Color.parseColor("#ff0000"));
        }
        else
        {
            vd_Level.setBackgroundResource(R.drawable.background_testdata3);
            vd_Val.setTextColor(Color.parseColor("#a0a0a0"));
            vd_No.setTextColor(Color.parseColor("#a0a0a0"));
        }

        // Info, NextLevelTips and FuncLabel are collapsed (GONE) when empty, so they take no space
        // in the row.
        String Info=Util.getString(data, "Info");
        if(!Info.isEmpty())
        {
            vd_Info.setText(Info);
            vd_Info.setVisibility(View.VISIBLE);
        }
        else
            vd_Info.setVisibility(View.GONE);

        // Val and No show "-" when empty while Val2 is cleared to empty text, so a reused cell
        // never keeps old values in these three views.
        String Val=Util.getString(data, "Val");
        if(!Val.isEmpty())
            vd_Val.setText(Val);
        else
            vd_Val.setText("-");

        String Val2=Util.getString(data, "Val2");
        if(!Val2.isEmpty())
            vd_Val2.setText(Val2);
        else
            vd_Val2.setText("");

        String No=Util.getString(data, "No");
        if(!No.isEmpty())
            vd_No.setText(No);
        else
            vd_No.setText("-");

        String NoDesc=Util.getString(data, "NoDesc");
        if(!NoDesc.isEmpty())
            vd_NoDesc.setText(NoDesc);

        String NextLevelTips=Util.getString(data, "NextLevelTips");
        if(!NextLevelTips.isEmpty())
        {
            vd_NextLevelTips.setText(NextLevelTips);
            vd_NextLevelTips.setVisibility(View.VISIBLE);
        }
        else
            vd_NextLevelTips.setVisibility(View.GONE);

        String FuncLabel=Util.getString(data, "FuncLabel");
        if(!FuncLabel.isEmpty())
        {
            vd_FuncLabel.setText(FuncLabel);
            vd_FuncLabel.setVisibility(View.VISIBLE);
        }
        else
            vd_FuncLabel.setVisibility(View.GONE);

    }

    @Override
    public int GetLayoutId(int viewType) {
        return R.layout.cell_vd_common;
    }
}
