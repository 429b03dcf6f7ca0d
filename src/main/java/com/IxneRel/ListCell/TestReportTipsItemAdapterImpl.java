/*
 * Shows one report tip item with a logo loaded from a URL, a name and a description. When the row
 * carries a Func object, tapping the description opens it through CSystemFunc.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

public class TestReportTipsItemAdapterImpl extends AdapterIxneRelCommon
{
    ImageView Logo;
    TextView Name;
    TextView Desc;
    /**
     * Read at click time, so the listener runs the Func stored by the latest Disp.
     */
    JSONObject Func = null;
    @Override
    public void Disp(Object o, View view) {
        JSONObject data = JSONObject.class.cast(o);

        String Title = data.getString("Name");
        Title = Util.CheckNull(Title);
        Name.setText(Title);

        String DescTips = data.getString("Desc");
        DescTips = Util.CheckNull(DescTips);
        Desc.setText(DescTips);

        // 加载图标
        String LogoUrl = data.getString("Logo");
        // The raw Logo value is passed without a null check to CFuncCommon.DispURLImg, together
        // with the logo view.
        CFuncCommon.DispURLImg(Logo,LogoUrl);

        // 判断是否存在Func功能
        Func = Util.getJSONObjectNull(data, "Func");
        // Only the description view gets the listener; taps on the name and logo are not handled
        // here.
        if (Func != null)
        {
            // 点击描述执行Func功能
            Desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CSystemFunc.NewSystemFunc(Func);
                }
            });
        }
    }

    /**
     * Binds the three views that Disp writes; must run before Disp.
     */
    @Override
    public void InitId(View view) {
        Logo = (ImageView)view.findViewById(R.id.Logo);
        Name = (TextView)view.findViewById(R.id.Name);
        Desc = (TextView)view.findViewById(R.id.Desc);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.cell_testreport_tipsitem;
    }
}
