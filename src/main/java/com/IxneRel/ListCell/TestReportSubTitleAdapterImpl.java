/*
 * Shows a report subtitle and, when the row carries a Func object, makes the subtitle open it
 * through CSystemFunc on click.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestReportSubTitleAdapterImpl extends AdapterIxneRelCommon
{
    TextView SubTitle;
    /**
     * Read when the subtitle is clicked, not when the listener is made, so a click runs the Func
     * from the latest Disp.
     */
    JSONObject Func = null;
    @Override
    public void Disp(Object o, View view) {
        JSONObject data = JSONObject.class.cast(o);

        // A missing SubTitle passes through Util.CheckNull before display.
        String Title = data.getString("SubTitle");
        Title = Util.CheckNull(Title);
        SubTitle.setText(Title);

        // 判断是否存在Func功能
        Func = Util.getJSONObjectNull(data, "Func");
        if (Func != null)
        {
            // 点击副标题执行Func功能
            SubTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CSystemFunc.NewSystemFunc(Func);
                }
            });
        }

    }

    @Override
    public void InitId(View view) {
        SubTitle = (TextView)view.findViewById(R.id.SubTitle);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cell_testreport_subtitle;
    }
}
