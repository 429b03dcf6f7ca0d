/*
 * Keeps the per-car list of vehicle dynamic events for one tab. Events from the
 * CVehicleDynamicEvent listener are time-stamped and put at the front of an in-memory JSONArray,
 * and the list view redraws from that array. The array is read from and written to Preferences
 * under a key built from the car name, so Query(CarName) must run before SaveData to set that key.
 * InitDisp must run first, because Query and DispAccelInfoMsg use the label it looks up.
 */
package com.IxneRel.NewCarDetection;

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

	public static boolean IsManager = false;

	private static CDataTabVDEvent sInstance = null;
	public static CDataTabVDEvent Instance()
	{
		if(null == sInstance)
			sInstance = new CDataTabVDEvent();
		return sInstance;
	}

	View MainView;
	JSONArray VDEventList = new JSONArray();
	String CarName = "";
	public void InitDisp(View view)
	{
		VDEventList = new JSONArray();
		MainView = view;
		ListBase.InitList(view);
		ListBase.InitScreenShot(null);
		view.findViewById(R.id.listview_refresh).setBackgroundResource(R.color.black);

		vd_inhand = (TextView)view.findViewById(R.id.vd_inhand);
		CVDPlayerConfig.Instance().InitEnableBeepStatus(view);
	}


	void Query(String CarName)
	{
		vd_inhand.setVisibility(View.INVISIBLE);

		this.CarName = CarName;

		// The key is "NewCar_" plus the car name, so car "A" reads "NewCar_A"; a missing entry
		// yields the empty default.
		String strJson = Preferences.getString("NewCar_"+CarName, "");
		try{
			VDEventList = JSONArray.parseArray(strJson);
		}catch(Exception e){}
		// A null parse result becomes an empty array, so the list and later adds always have an
		// array to work on.
		if(null == VDEventList)
			VDEventList = new JSONArray();

		ListBase.notifyDataSetChanged(VDEventList);
	}

	void SaveData()
	{
		String strJson = VDEventList.toJSONString();
		Preferences.saveString("NewCar_"+CarName, strJson);
	}

	void AddEvent(JSONObject event)
	{
		if(event.isEmpty())	return;
		// An event whose EventTime already equals this fixed marker keeps it. Any other event is
		// stamped with the current date and time, split over two lines.
		if(!Util.getString(event, "EventTime").contentEquals("汇总"))
		{
			event.put("EventTime", 
					MathFunc.LongTime2Str(System.currentTimeMillis(),"yyyy-MM-dd") +"\n"+ 
					MathFunc.LongTime2Str(System.currentTimeMillis(),"HH:mm:ss"));
		}

		JSONObject LogItem = event.clone();
		// The newest event always ends up at index 0.
		if(VDEventList.isEmpty())
			VDEventList.add(LogItem);
		else
			VDEventList.add(0, LogItem);

		ListBase.notifyDataSetChanged(VDEventList);
	}


	public void PassbyAccelInfoMsg(Message msg)
	{
		JSONObject json = CFuncCommon.Message2JSONObject(msg);
		if(json.isEmpty())	return;
		DispAccelInfoMsg(json);
	}

	TextView vd_inhand;
	public void DispAccelInfoMsg(JSONObject json)
	{
		if(json.isEmpty())	return;
		// When InHand is true the label is shown flashing, with -1 passed to the animation helper.
		// Otherwise the animation is stopped and the label is hidden.
		if(Util.getBoolean(json, "InHand"))
		{
			vd_inhand.setVisibility(View.VISIBLE);
			CFuncCommon.DoFlashAlphaAnimation(vd_inhand,-1);
		}else{
			vd_inhand.clearAnimation();
			vd_inhand.setVisibility(View.INVISIBLE);
		}
	}

	CCommonListBaseEx ListBase = new CCommonListBaseEx(null)
	{
		@Override
		public void OnItemClickListener(int position, View view) {}
		@Override
		public Class<?> GetCellClsType(int position) 
		{
			// Any "Underpan" row uses the underpan cell. Otherwise row 0 is big, and row 1 is big
			// only when row 0 is Underpan: [Underpan, X, Y] gives underpan, big, normal, while [X,
			// Y] gives big, normal. Positions past the end get the normal cell.
			if( position < VDEventList.size() )
			{
				if(Util.getString(VDEventList.getJSONObject(position), "EventName").contentEquals("Underpan"))
					return CellVehicleDynameEventUnderpan.class;

				if(0 == position)
					return CellVehicleDynameEventBig.class;
				if( (1 == position) && (Util.getString(VDEventList.getJSONObject(0), "EventName").contentEquals("Underpan")))
					return CellVehicleDynameEventBig.class;
				else
					return CellVehicleDynameEvent.class;
			}

			return CellVehicleDynameEvent.class;
		}

		@Override
		public void Query()
		{
			// A refresh blanks the list, then 10 ms later shows the in-memory array again and ends
			// the refresh. It does not reload from Preferences.
			notifyDataSetChanged(new JSONArray());
			new Handler().postDelayed(new Runnable()  
			{ 
				@Override
				public void run() 
				{
					notifyDataSetChanged(VDEventList);
					QueryEnd();
				} 
			}, 10);  
		}
	};

	void SetOnNewEventListener()
	{
		CVehicleDynamicEvent.Instance().SetOnNewEventListener(new CVehicleDynamicEvent.OnNewEventListener(){
			@Override
			public void NewEvent(JSONObject event)
			{
				AddEvent(event);
			}
		},true);
	}

}
