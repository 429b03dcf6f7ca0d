package com.IxneRel.CommonList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * List whose rows are the JSONObjects of CommonList.
 */
public abstract class CCommonListBaseEx extends CCommonListBase {
    protected JSONArray CommonList;

    public CCommonListBaseEx(JSONArray list) {
        CommonList = list == null ? new JSONArray() : list;
    }

    @Override
    public int getCount() {
        return CommonList.size();
    }

    @Override
    public JSONObject GetData(int position) {
        return CommonList.getJSONObject(position);
    }

    /** Shows list (kept by reference) in place of the current rows. */
    public void notifyDataSetChanged(JSONArray list) {
        CommonList = list == null ? new JSONArray() : list;
        notifyDataSetChanged();
    }
}
