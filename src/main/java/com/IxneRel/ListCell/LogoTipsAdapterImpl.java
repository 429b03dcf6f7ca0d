/*
 * List cell showing a logo image and a tips line from a record, with Func kept for a tap action.
 * Disp fills the views bound in InitId and stores Func from the record. InitId attaches a click
 * listener to the cell only when Func already holds entries at that moment.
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

public class LogoTipsAdapterImpl extends AdapterIxneRelCommon {

    TextView Tips;
    ImageView Logo;
    JSONObject Func = null;

    @Override
    public void Disp(Object itemData, View v)
    {
        JSONObject JO = (JSONObject) itemData;

        String tips = Util.CheckNull(JO.getString("Tips"));
        Tips.setText(tips);

        String logo = Util.CheckNull(JO.getString("Logo"));
        // The logo is loaded from its URL string through CFuncCommon.DispURLImg.
        CFuncCommon.DispURLImg(Logo,logo);

        // InitId checks this field for both null and emptiness before using it.
        Func = Util.getJSONObjectNull(JO,"Func");
    }

    @Override
    public void InitId(View v){

        Tips = (TextView) v.findViewById(R.id.Tips);
        Logo = (ImageView)v.findViewById(R.id.Logo);

        if(null!=Func && Func.size()>0)
        {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the Func field when tapped.
                    CSystemFunc.NewSystemFunc(Func);
                }
            });
        }
    }
    @Override
    public int GetLayoutId(){return R.layout.cell_logo_tips;}

}
