/*
 * Lets the user choose which test records of one stored day go into the report. List rows come
 * from CC2ReportMng.DataList, and the choices live in the manager's SelectedList, an ordered map
 * keyed by row position. The buttons fill the span between the outermost checked rows, select
 * every row, clear the selection, or open CFuncTestSummery to pick another day, whose callback
 * reloads through RefreshData. InitPage loads the latest valid stored record before it builds the
 * list.
 */
package com.IxneRel.C2Report;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.PrisaTro.MathFunc;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.TimeUtils;
import net.bravevel.app.CarType.CListBase;
import com.IxneRel.FuncList.CFuncTestSummery;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;

public class CC2ReportDataRange
{
	CListBase<ViewHoler> ListBase = null;

	void InitPage(final View parentView,final Activity activity)
	{
		range = parentView.findViewById(R.id.range);
		todayall = parentView.findViewById(R.id.todayall);
		none = parentView.findViewById(R.id.none);
		selectdate = parentView.findViewById(R.id.selectdate);
		date = (TextView) parentView.findViewById(R.id.date);
		
		range.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// SelectedList is keyed by list position. Unchecking removes the key, so only
				// checked items count toward the two and serve as range ends.
				if(CC2ReportMng.Instance().SelectedList.size()<2)
				{
					Toast.makeText(range.getContext(), "请选择一前一后检测记录", Toast.LENGTH_LONG).show();
					return;
				}
				
				// For example, with rows 2 and 7 checked, rows 2 through 7 all become checked.
				int begin = CC2ReportMng.Instance().SelectedList.firstEntry().getKey();
				int end = CC2ReportMng.Instance().SelectedList.lastEntry().getKey();
				for(int i=begin;i<=end;i++)
					CC2ReportMng.Instance().SelectedList.put(i	,true);
				ListBase.notifyDataSetChanged();
			}
		});
		
		none.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Removes every selection, then redraws so every row shows unchecked.
				CC2ReportMng.Instance().SelectedList.clear();
				ListBase.notifyDataSetChanged();
			}
		});
		
		todayall.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Marks positions 0 to size-1, overwriting any existing entries.
				int size = CC2ReportMng.Instance().DataList.size();
				for(int i=0;i<size;i++)
					CC2ReportMng.Instance().SelectedList.put(i	,true);
				ListBase.notifyDataSetChanged();
			}
		});
		
		selectdate.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The callback reloads rows from the day CTodayString holds after the picker
				// finishes.
				CFuncTestSummery.Instance().OpenActivity(activity,new Runnable()
				{
					public void run()
					{
						RefreshData();
					}
				});
			}
		});
		
		// Data loads before the list exists, which is why InitDataImpl checks ListBase for null.
		InitData();
		InitListBase(parentView);
		ListBase.notifyDataSetChanged();
		ReadPref();
	}
	
	public void RefreshData()
	{
		CStorageDetail detail = CTodayString.Instance().GetStorageDetail();
		if(detail!=null)
			InitDataImpl(detail);
	}
	
	void InitData()
	{
		CStorageDetail detail = CStorageManager.Instance().SeekLastValidStorageDetail();
		if(detail!=null)
			InitDataImpl(detail);
	}
	
	/**
	 * Rebuilds the manager's rows from the record, redraws the list if it exists, and labels the
	 * date. A prefix is added when the record's day number, from TimeUtils.toDateNum, equals
	 * CStorageManager's ToDay.
	 */
	void InitDataImpl(CStorageDetail detail)
	{
		CC2ReportMng.Instance().InitData(detail);
		if(ListBase!=null)
			ListBase.notifyDataSetChanged();
		long l = detail.GetTimeStamp();
		String Day = MathFunc.LongTime2Str(l, "yyyy-MM-dd");
		if(CStorageManager.Instance().ToDay==TimeUtils.toDateNum(l))
			Day = "今天" + Day;
		date.setText(String.format("%s-请选择报告包含的测试记录", Day));
	}
	
	void InitListBase(final View parentView)
	{
		ListView lv = (ListView)parentView.findViewById(R.id.listView1); 		
		ListBase = new CListBase<ViewHoler>(lv)
		{

			public int GetLayoutId(int position)
			{
				return R.layout.list_cell_range;
			}

			public ViewHoler CreateNewHolder(View v)
			{
				ViewHoler holer = new ViewHoler();
				holer.item = (CheckedTextView)v.findViewById(R.id.item);
				return holer;
			}

			public void DispHolder(int position, ViewHoler holer)
			{
				// A null DataList gives zero rows and skips drawing.
				if(CC2ReportMng.Instance().DataList == null)
					return;
				String item = CC2ReportMng.Instance().DataList.get(position);
				holer.item.setText(item);
				boolean checked = CC2ReportMng.Instance().GetChecked(position);
				holer.item.setChecked(checked);
			}

			public int GetCount()
			{
				if(CC2ReportMng.Instance().DataList == null)
					return 0;
				return CC2ReportMng.Instance().DataList.size();
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Toggles the stored state and updates only the clicked row's checkbox rather than
				// redrawing the whole list.
				Boolean checked = !CC2ReportMng.Instance().GetChecked(position);
				if(checked)
					CC2ReportMng.Instance().SelectedList.put(position	,checked);
				else
					CC2ReportMng.Instance().SelectedList.remove(position);
				((CheckedTextView)view.findViewById(R.id.item)).setChecked(checked);
			}
			
		};

	}

	View range = null;
	View todayall = null;
	View none = null;
	View selectdate = null;
	TextView date = null;
	
	class ViewHoler
	{
		CheckedTextView item;
	}
	
	public void WritePref()
	{
		
	}
	
	public void ReadPref()
	{
			return;
	}
	
}
