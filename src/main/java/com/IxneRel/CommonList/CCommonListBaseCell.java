package com.IxneRel.CommonList;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * A row of CCommonListBase: one instance per inflated view, found again through the view's tag.
 */
public interface CCommonListBaseCell {
    int GetLayoutId(int position);
    void InitId(View v);
    void Disp(int position, JSONObject data, View v);
}
