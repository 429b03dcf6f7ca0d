/*
 * Keeps a list of vehicle dynamic events for one car, newest first, stored as JSON text in
 * Preferences under "Car2_" plus the car name. Query(name) loads that car's stored list and shows
 * it. AddEvent prepends events delivered by the CVehicleDynamicEvent listener registered in
 * SetOnNewEventListener, and SaveData writes the list back. DispAccelInfoMsg shows or hides a
 * flashing in-hand indicator. InitDisp must run before Query or DispAccelInfoMsg, because both use
 * vd_inhand, which InitDisp assigns.
 */
package com.IxneRel.SecondCarDetection;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Preferences;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBaseEx;
import com.IxneRel.R;
import com.IxneRel.VDCommon.CVDPlayerConfig;
import com.IxneRel.VDCommon.CVehicleDynamicEvent;
import com.IxneRel.VDCommon.CellVehicleDynameEvent;
import com.IxneRel.VDCommon.CellVehicleDynameEventBig;
import com.IxneRel.VDCommon.CellVehicleDynameEventUnderpan;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CDataTabVDEvent {
    static private CDataTabVDEvent sInstance;
    public static CDataTabVDEvent Instance(){
        if (sInstance ==null) {
            sInstance = new CDataTabVDEvent();
        }
        return sInstance;
    }

    /**
     * Index 0 is the newest event; AddEvent inserts at the front.
     */
    JSONArray VDEventList = new JSONArray();

    /**
     * Suffix of the Preferences key that Query loads from and SaveData writes to.
     */
    String CarName = "";

    View MainView;

    TextView vd_inhand;

    public void InitDisp(View view) {

        // Starts each display with an empty list; stored events only reappear when Query loads
        // them.
        VDEventList = new JSONArray();

        MainView = view;

        ListBase.InitList(view);
        ListBase.InitScreenShot(null);

        view.findViewById(R.id.listview_refresh).setBackgroundResource(R.color.black);
        vd_inhand = (TextView) view.findViewById(R.id.vd_inhand);

        // 使能
        CVDPlayerConfig.Instance().InitEnableBeepStatus(view);
    }

    CCommonListBaseEx ListBase = new CCommonListBaseEx(null) {
        // Rows past the end of the list get the normal cell, so an out-of-range position does not
        // read the array.
        @Override
        public Class<?> GetCellClsType(int position) {
            if (position >= VDEventList.size())
                return CellVehicleDynameEvent.class;

            String EventName = Util.getString(VDEventList.getJSONObject(position), "EventName");
            if (EventName.contentEquals("Underpan"))
                return CellVehicleDynameEventUnderpan.class;

            // The newest event is shown large unless it is an underpan event, in which case the
            // next row is shown large. Example: [Underpan, Brake, Turn] gives underpan, big,
            // normal; [Brake, Turn] gives big, normal.
            if (position == 0)
                return CellVehicleDynameEventBig.class;

            if (1 == position) {
                EventName = Util.getString(VDEventList.getJSONObject(0), "EventName");
                if (EventName.contentEquals("Underpan"))
                    return CellVehicleDynameEventBig.class;
            }

            return CellVehicleDynameEvent.class;
        }

        @Override
        public void OnItemClickListener(int position, View view) {

        }

        @Override
        public void Query() {
            notifyDataSetChanged(new JSONArray());

            // 先清空列表，稍后再重新显示
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // VDEventList is read when the runnable runs, so events added during the 10 ms
                    // delay are shown too.
                    notifyDataSetChanged(VDEventList);
                    QueryEnd();
                }
            }, 10);
        }
    };

    void Query(String strCarName) {
        // Hides the in-hand indicator left over from the previous car.
        vd_inhand.setVisibility(View.INVISIBLE);

        CarName = strCarName;

        String strData = Preferences.getString("Car2_" + CarName, "");
        try {
            // If parsing throws, the assignment never happens and the list keeps its previous
            // contents; a null result is replaced with an empty array below.
            VDEventList = JSONArray.parseArray(strData);
        } catch (Exception e) {
        }
        if (VDEventList == null)
            VDEventList = new JSONArray();

        ListBase.notifyDataSetChanged(VDEventList);
    }

    /**
     * Writes under the current CarName, so it must be called before Query switches to another car.
     */
    void SaveData() {
        String strData = VDEventList.toJSONString();
        Preferences.saveString("Car2_" + CarName, strData);
    }

    void AddEvent(JSONObject jsonObject) {
        // Empty events are dropped. Other events get the current date and time as "EventTime", on
        // two lines, unless it is "汇总", which keeps its own time.
        if (jsonObject.isEmpty()) return;
        if (!Util.getString(jsonObject, "EventTime").contentEquals("汇总"))
            jsonObject.put("EventTime",
                    MathFunc.LongTime2Str( System.currentTimeMillis(), "yyyy-MM-dd") + "\n" +
                        MathFunc.LongTime2Str( System.currentTimeMillis(), "HH:mm:ss")
            );

        // The caller's object already carries the new EventTime; the list stores a clone, so later
        // changes by the caller do not reach the stored row.
        JSONObject _jsonObject = jsonObject.clone();
        if (VDEventList.isEmpty()) {
            VDEventList.add(_jsonObject);
        } else {
            VDEventList.add(0, _jsonObject);
        }

        // AddEvent only updates the list; nothing is saved until SaveData runs.
        ListBase.notifyDataSetChanged(VDEventList);
    }

    public void PassbyAccelInfoMsg(Message msg){
        JSONObject jsonObject = CFuncCommon.Message2JSONObject(msg);

        // Converts the message to JSON and passes it on only when it holds some data.
        if (jsonObject.isEmpty())
            return;

        DispAccelInfoMsg(jsonObject);
    }

    public void DispAccelInfoMsg(JSONObject jsonObject){

        if (jsonObject.isEmpty())
            return;

        // While "InHand" is true the indicator is shown and flashes; otherwise the animation is
        // cleared before hiding it, so it stops instead of running while invisible.
        if (Util.getBoolean(jsonObject, "InHand")) {
            vd_inhand.setVisibility(View.VISIBLE);
            CFuncCommon.DoFlashAlphaAnimation(vd_inhand, -1);
        } else {
            vd_inhand.clearAnimation();
            vd_inhand.setVisibility(View.INVISIBLE);
        }
    }

    static public boolean IsManager;

    void SetOnNewEventListener() {
        // Each new event from CVehicleDynamicEvent goes through AddEvent into this list.
        CVehicleDynamicEvent.Instance().SetOnNewEventListener(new CVehicleDynamicEvent.OnNewEventListener() {
            @Override
            public void NewEvent(JSONObject jsonObject){
                AddEvent(jsonObject);
            }
        }, true);
    }
}
