/*
 * Shows one stored test report per pager page and deletes the shown report on request. The static
 * DataList is shared with CDataTabDetectionList, which assigns it; each entry is {storage index,
 * report index within that storage}. Refresh maps a page index through it to load a report into
 * the CFuncDetection that Init creates. Delete removes the report from storage and from the list,
 * renumbers later entries, and makes the list shrink and re-snap the pager.
 */
package com.IxneRel.NewCarDetection;

import android.view.View;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.CViewPageMng;
import com.IxneRel.FuncDetectionDisp.CFuncDetection;
import com.IxneRel.R;

import java.util.ArrayList;

public class CDataTabDetectionHdl implements CViewPageMng.IViewPageMng 
{
	int PageIndex;
	static ArrayList<int[]> DataList;
	CFuncDetection FuncDetection;
	
	@Override
	public void Init(View root) 
	{
		FuncDetection = new CFuncDetection(root);
		FuncDetection.SetForNewCarDetection(true);
		InitDelete(root);
	}
	@Override
	public void Refresh(int PageIndex) 
	{
		if(DataList == null)
		{
			return;
		}
		// A past-the-end index is clamped to the last page; with an empty list that gives -1,
		// which the next check rejects.
		if(PageIndex > (DataList.size() - 1))
		{
			PageIndex = DataList.size() - 1;
		}
		if(PageIndex < 0)
		{
			return;
		}
		int StorageIndex = DataList.get(PageIndex)[0];
		int ReportIndex = DataList.get(PageIndex)[1];

		CStorageDetail Storage = CStorageManager.Instance().GetStorage(StorageIndex);
		if(Storage == null)
		{
			return;
		}
		Proto1Che8.TRPMTestReport RaldaTo = Storage.getRaldaTo(ReportIndex);
		FuncDetection.Disp(ReportIndex, RaldaTo);

		// The field is only updated after a successful display, and Delete acts on this stored
		// index.
		this.PageIndex = PageIndex;
	}
	void Delete()
	{
		if(DataList == null)
		{
			return;
		}
		if(PageIndex > (DataList.size() - 1))
		{
			PageIndex = DataList.size() - 1;
		}
		if(PageIndex < 0)
		{
			return;
		}
		int StorageIndex = DataList.get(PageIndex)[0];
		int ReportIndex = DataList.get(PageIndex)[1];

		CStorageDetail Storage = CStorageManager.Instance().GetStorage(StorageIndex);
		if(Storage == null)
		{
			return;
		}

		Storage.removeRaldaTo(ReportIndex);

		DataList.remove(PageIndex);
		// Later reports in the same storage shift down after the removal, e.g. deleting report 2
		// turns entries {s,3} and {s,5} into {s,2} and {s,4}, keeping the pairs aligned with
		// storage.
		for(int[] Entry : DataList)
		{
			if(Entry[0] == StorageIndex && Entry[1] > ReportIndex)
			{
				Entry[1]--;
			}
		}
		
		// Deleting the last page steps back to the new last one; an emptied list leaves the index
		// at 0.
		if(PageIndex > (DataList.size() - 1))
		{
			PageIndex = DataList.size() - 1;
		}
		if(PageIndex < 0)
		{
			PageIndex = 0;
		}
		
		CDataTabDetectionList.Instance().NotifyChangePageNum(DataList.size());
		CDataTabDetectionList.Instance().SnapToPage(PageIndex);
		
	}

	public void InitDelete(View root)
	{
		root.findViewById(R.id.DelReport).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Delete();
			}
		});
	}
}
