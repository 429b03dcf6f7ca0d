package com.IxneRel.VDCommon;

import android.view.View;
import android.widget.AdapterView;

import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** A tap on a report row that has ExtDataInfo shows or hides that text (the row's DispExtDataInfo). */
public class CVDDispExtInfoFunc {
    public void InitDispExtInfo(final CCommonListBaseEx ListBase, final JSONArray Rows) {
        ListBase.vListBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject row = position < Rows.size() ? Rows.getJSONObject(position) : null;
                if (row == null || Util.getString(row, "ExtDataInfo").isEmpty()) {
                    ListBase.OnItemClickListener(position, view);
                    return;
                }
                row.put("DispExtDataInfo", !Util.getBoolean(row, "DispExtDataInfo"));
                ListBase.notifyDataSetChanged();
            }
        });
    }
}
