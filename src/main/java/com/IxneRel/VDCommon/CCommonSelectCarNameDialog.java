package com.IxneRel.VDCommon;

import android.view.KeyEvent;
import android.view.View;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.OnKeyDownListener;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.CommonList.CellCommonSmallSingleTips;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Full-screen list of car names: the tapped one goes to CarName, then the callback runs. */
public class CCommonSelectCarNameDialog implements ActivityFullScreenCommonFunc {
    /** Empty until a name is tapped. */
    public static String CarName = "";
    Runnable CallBack;
    ActivityFullScreenCommon that;
    JSONArray Rows = new JSONArray();

    CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
        public Class<?> GetCellClsType(int position) {
            return CellCommonSmallSingleTips.class;
        }
        public void Query() {
            QueryEnd();
        }
        public void OnItemClickListener(int position, View view) {
            CarName = Util.getString(Rows.getJSONObject(position), "Tips");
            that.finish();
            CallBack.run();
        }
    };

    /** Items of list are names, or objects with a CarName. */
    public static void CreateNew(JSONArray list, Runnable callBack) {
        CarName = "";
        CCommonSelectCarNameDialog d = new CCommonSelectCarNameDialog();
        d.CallBack = callBack;
        for (Object o : list)
            d.Rows.add(new JSONObject().fluentPut("Tips", o instanceof JSONObject ? Util.getString((JSONObject) o, "CarName") : String.valueOf(o)));
        ActivityFullScreenCommon.CreateNew(d);
    }

    @Override
    public void Init(final ActivityFullScreenCommon act) {
        that = act;
        act.findViewById(R.id.btnCloseParent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });
        act.setOnKeyDownListener(new OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                act.finish();
                return true;
            }
        });
        ListBase.InitList(act.findViewById(R.id.MainView));
        ListBase.notifyDataSetChanged(Rows);
    }

    @Override
    public int GetLayoutId() {
        return R.layout.common_select_carname;
    }

    @Override
    public void onDestroy() {
    }
}
