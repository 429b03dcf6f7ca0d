package com.IxneRel.VehicleDynamicResult;

import android.os.Message;
import android.view.View;

import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.VDCommon.CVehicleDynamicEvent;
import com.IxneRel.VDCommon.CellVehicleDynameEventUnderpan;
import com.alibaba.fastjson.JSONArray;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

/** The events page of the reports tab: while a test runs it warns (blinking) when the phone is held in the hand (message 20). */
public class CPageEvent {
    static CPageEvent sInstance = new CPageEvent();
    public static CPageEvent Instance() {
        return sInstance;
    }

    View vd_inhand;
    /** The page's list: the live car underpan (events by type, lateral g, speed). */
    CCommonListBaseEx ListBase = new CCommonListBaseEx(JSONArray.parseArray("[{\"EventName\":\"Underpan\"}]")) {
        public Class<?> GetCellClsType(int pos) {
            return CellVehicleDynameEventUnderpan.class;
        }
        public void OnItemClickListener(int pos, View v) {
        }
        public void Query() {
            QueryEnd();
        }
    };

    public void InitDisp(View parent, int id) {
        vd_inhand = parent.findViewById(id).findViewById(R.id.vd_inhand);
        vd_inhand.setVisibility(View.INVISIBLE);
        ListBase.InitList(parent.findViewById(id));
    }

    /** A new test: the underpan shows its events as they come. */
    public void DoAtStartWorking() {
        CVehicleDynamicEvent.Instance().SetOnNewEventListener(new CVehicleDynamicEvent.OnNewEventListener() {
            @Override
            public void NewEvent(JSONObject e) {
                if (CellVehicleDynameEventUnderpan.Instance() != null) CellVehicleDynameEventUnderpan.Instance().DispEvent(e);
            }
        }, true);
    }

    public void PassbyAccelInfoMsg(Message msg) {
        JSONObject json = CFuncCommon.Message2JSONObject(msg);
        if (json.isEmpty() || vd_inhand == null) return;
        if (CellVehicleDynameEventUnderpan.Instance() != null) CellVehicleDynameEventUnderpan.Instance().DispAccelInfoMsg(json);
        if (Util.getBoolean(json, "InHand")) {
            vd_inhand.setVisibility(View.VISIBLE);
            CFuncCommon.DoFlashAlphaAnimation(vd_inhand, -1);
        } else {
            vd_inhand.clearAnimation();
            vd_inhand.setVisibility(View.INVISIBLE);
        }
    }
}
