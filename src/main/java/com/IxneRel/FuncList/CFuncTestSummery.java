/*
 * Lists one summary row per stored day and lets the user pick a day. Picker is a lazily created
 * singleton that opens an ActivityCommon with itself as the screen config, and its Init builds the
 * list inside that activity, handing over the callback and the activity. The constructor wires the
 * list, gives CFuncTestSummeryData its SharedPreferences, and counts days without a cached
 * summary. If more than two are missing, it asks first and computes them all before Query. Query
 * builds a title row plus the day rows, HdlData installs them in the adapter, and DoSelectItem
 * either returns the chosen day to the host activity or switches the date through
 * FuncFragmentManager.
 */
package com.IxneRel.FuncList;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.ListCommon.CTestDataListBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zf.iosdialog.widget.iosAlertDialog;

public class CFuncTestSummery extends CTestDataListBase   {

	/**
	 * Only Picker.Init sets Picked and Host; when Host is null, DoSelectItem navigates through
	 * FuncFragmentManager instead of finishing an activity.
	 */
	Runnable Picked = null;
	ActivityCommon Host = null;
	static Picker Me = null;

	public static Picker Instance()
	{
		if (Me == null)
			Me = new Picker();
		return Me;
	}

	public static class Picker implements ActivityCommonFunc
	{
		Runnable Result = null;

		/**
		 * The callback is stored before CreateNew, because Init reads it later from this same
		 * singleton to give it to the new list.
		 */
		public void OpenActivity(Activity activity, Runnable Result)
		{
			this.Result = Result;
			ActivityCommon.CreateNew(activity, this, 999);
		}

		public int GetLayoutId()
		{
			return R.layout.listbase_refresh;
		}

		public String getActionBarTitle()
		{
			// The action bar title shows the number of stored days.
			return String.format("共%d天", CStorageManager.Instance().GetStorageCount());
		}

		public boolean haveSpinner()
		{
			return false;
		}

		public void Init(ActivityCommon activity)
		{
			CFuncTestSummery list = new CFuncTestSummery(activity.findViewById(R.id.ly_listbase));
			list.Picked = Result;
			list.Host = activity;
		}

		public void onDestroy()
		{
		}
	}
	
	CFuncTestSummery(View rootview)
	{
		vListBase = (ListView)rootview.findViewById(R.id.listview_refresh);
		swipeRefreshLayout = (SwipeRefreshLayout)rootview.findViewById(R.id.layout_refresh);
		// Pulling down only stops the spinner; the rows are not rebuilt.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		InitList();
		
		BindOnItemClickListener("TestSummeryData",new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				DoSelectItem(position);
			}
		});

		// These static fields must be set before the GetPrevData loop below, because
		// CFuncTestSummeryData reads them on every call.
		CFuncTestSummeryData.pref = rootview.getContext().getSharedPreferences("CFuncTestSummery", Context.MODE_PRIVATE);
		CFuncTestSummeryData.prefEditor = CFuncTestSummeryData.pref.edit();

		int store_count = CStorageManager.Instance().GetStorageCount();
		int NullCount = 0;
		// Example: with 10 days of which 3 have no cached summary, NullCount is 3 and the prompt
		// appears; with 2 missing, Query runs at once.
		for (int i = 0; i < store_count; ++i)
		{
			CFuncTestSummeryData o = CFuncTestSummeryData.GetPrevData(i);
			if (o == null)
				++NullCount;
		}
		if (NullCount > 2)  //未缓存的数据较多时,先提示再重新统计
		{
			iosAlertDialog dlg = new iosAlertDialog(rootview.getContext());
			dlg.builder();
			dlg.setTitle("需要重新统计以前数据,计算量稍大,手机可能卡滞或黑屏一会,请稍候");
			dlg.getTextView().setGravity(Gravity.LEFT);
			dlg.setCancelable(false);
			dlg.setNegativeButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// GetData computes and caches each missing day (except the last index) before
					// Query, so the rows are read mostly from the cache.
					for (int i = 0; i < store_count; ++i)
						CFuncTestSummeryData.GetData(i);
					CFuncTestSummery.this.Query();
				}
			});
			dlg.show();
		}
		else
			Query();
	}
	
	/**
	 * Seq numbers each row added by AddTitle or Query, in the order they are added.
	 */
	int Seq = 0;
	/**
	 * Adds the title row; car fields are set only when the report has a car age, and Title stays
	 * empty until DispTitle fills it.
	 */
	void AddTitle(JSONArray MsgList , Proto1Che8.TRPMTestReport tt)
	{
		if (tt == null)
			return;
		JSONObject Data = new JSONObject();
		Data.put("Title", "");
		if (tt.hasCarAge())
		{
			Data.put("CarType", tt.getCarType());
			Data.put("CarModel", tt.getCarModel());
			Data.put("CarAge", tt.getCarAge());
		}

		JSONObject o3 = new JSONObject();
		o3.put("MsgType", "TestSummeryTitleCarType");
		o3.put("Data", Data);
		o3.put("Height", 0);
		o3.put("Seq", Seq);
		++Seq;
		MsgList.add(o3);
	}

	/**
	 * Works only if row 0 is the title row; it sets or clears the heading text and then redraws
	 * the list.
	 */
	void DispTitle(boolean Show)
	{
		if (MsgList.isEmpty())
			return;
		JSONObject  o = (JSONObject)MsgList.get(0);
		if (o == null || !"TestSummeryTitleCarType".equals(o.getString("MsgType")))
			return;
		JSONObject Data = (JSONObject)o.get("Data");
		if (Data == null)
			return;

		if (Show)
			Data.put("Title","友趣安驾App车况检测汇总");
		else
			Data.put("Title","");
		notifyDataSetChanged();
	}

	@Override
	public void Query()
	{
		MsgList.clear();
		JSONObject jo = new JSONObject();
		jo.put("errorCode",0);
		jo.put("Rerefresh", true);
		
		JSONArray MsgList = new JSONArray();
		CStorageDetail store = CTodayString.Instance().GetStorageDetail();
		if (store!=null) {	//标题
			AddTitle(MsgList,store.getRaldaTo(0));
		}
		for (int i = 0 ; i < GetCount(); ++i)
		{
			// The index is reversed: with 5 days, i = 0 reads index 4 and i = 4 reads index 0, so
			// rows run from the highest index down; rows with DateNum 0 are left out.
			CFuncTestSummeryData o = CFuncTestSummeryData.GetData(GetCount() - i - 1);
			
			if (o == null || o.DateNum == 0)
				continue;
				
			JSONObject Data = new JSONObject();
			Data.put("Title",o.DateNum);
			Data.put("DateNum",o.DateNum);
			Data.put("RPMPSD",o.rpmpsd);
			Data.put("RunningRPMPSD",o.runningrpmpsd);
			Data.put("SumPSD",o.sumpsd);
			Data.put("XYDH",o.xyd);
			Data.put("XYDL",o.xydL);

			JSONObject o3 = new JSONObject();
			o3.put("MsgType","TestSummeryData");
			o3.put("Data",Data);
			o3.put("Height",0);
			o3.put("Seq",Seq);
			++Seq;
			
			MsgList.add(o3);
		}

		jo.put("MsgList", MsgList);

		// Goes through the same HdlData path as a response; HdlData reads only MsgList, and a
		// missing list becomes empty.
		HdlData(jo);
	}
	
	void HdlData(JSONObject jo)
	{
		this.MsgList = jo.getJSONArray("MsgList");
		if (MsgList == null)
			MsgList = new JSONArray();
		swipeRefreshLayout.setRefreshing(false); 
		Adapter.notifyDataSetChanged();
	}
	
	/**
	 * Positions out of range and rows whose DateNum is not positive are ignored; in picker mode
	 * the date is set, the callback runs, and the activity closes.
	 */
	void  DoSelectItem(int position)
	{
		if (position < 0 || position >= MsgList.size() )
			return;
		JSONObject msg = (JSONObject)MsgList.get(position);
		long DateNum = Util.CheckNull(msg.getJSONObject("Data").getInteger("DateNum")).intValue();
		if (DateNum <= 0 )
			return;
		if (Host != null)
		{
			CTodayString.Instance().SetDateNum(DateNum);
			if (Picked != null)
				Picked.run();
			Host.finish();
			return;
		}
		FuncFragmentManager.SelectDateNum(DateNum,false);
	}
	
	public int GetCount()
	{
		return CStorageManager.Instance().GetStorageCount();
	}

	/**
	 * The title text is set, then the screenshot is taken 100 ms later, giving the list time to
	 * redraw with the heading.
	 */
	public void Share(final boolean only_no_save)
	{
		DispTitle(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CFuncCommon.PreScreenShot(getListView(),CFuncTestSummery.this,only_no_save);
			}
		}, 100);
	}
}
