/*
 * List cell that shows one image loaded from the record's URL. When the record carries a Func
 * object, a tap on the image passes it to CSystemFunc.NewSystemFunc. InitId binds the image view,
 * which Disp then uses for every record.
 */
package com.IxneRel.ListCell;

import android.view.View;
import android.widget.ImageView;

import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.AdapterIxneRelCommon;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import net.bravevel.app.GlideApp;

public class FullImgAdapterImpl extends AdapterIxneRelCommon {

    ImageView img;

    public FullImgAdapterImpl() {
    }

    @Override
    public void Disp(Object itemData, View v)
    {
        final JSONObject Data = (JSONObject) itemData;

        // The loading drawable shows until the image at URL arrives.
        GlideApp
                .with(img)
                .load(Util.CheckNull(Data.getString("URL")))
                .placeholder(R.drawable.loading)
                .into(img);
        // Kept final so the listener captures this record's Func; a later Disp installs its own
        // listener.
        final JSONObject Func = Data.getJSONObject("Func");
        // With no Func, any click listener is cleared.
        if(null!=Func)
        {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CSystemFunc.NewSystemFunc(Func);
                }
            });
        }
        else
        {
            img.setOnClickListener(null);
        }
    }

    @Override
    public void InitId(View v){
        img = (ImageView) v.findViewById(R.id.FullImg);
    }

    @Override
    public int GetLayoutId(){return R.layout.cell_today_fullimg;}


}
