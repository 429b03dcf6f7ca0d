/*
 * Singleton that builds the pager's list of new-car test reports for one car within a date-number
 * range. Query stores the car name and range; CalcDateList walks storages by index, and
 * CalcStorageDetail keeps each report whose car description equals CarName and whose task id
 * equals the fixed task string. The list object is handed to CDataTabDetectionHdl by assignment,
 * so deletes made there shrink it here too. Live calculation results are forwarded to whichever
 * page the pager currently shows.
 */
package com.IxneRel.NewCarDetection;

import android.os.Handler;
import android.view.View;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.CViewPageMng;
import com.IxneRel.R;

import java.util.ArrayList;

public class CDataTabDetectionList 
{
	
	String CarName;
	long BeginDateNum;
	long EndDateNum;
	ArrayList<int[]> DataList;
	private CViewPageMng PagerHdl = new CViewPageMng();

	private CDataTabDetectionList()
	{
		CarName = "";
		DataList = new ArrayList<int[]>();
		PagerHdl.LayoutId = R.layout.func_detection;
	}
	
	private static CDataTabDetectionList sInstance = null;
	public static CDataTabDetectionList Instance() 
	{
		if(sInstance == null)
		sInstance = new CDataTabDetectionList();
		return sInstance;
	}
	void Query(String CarName, long BeginDateNum, long EndDateNum)
	{
		this.CarName = CarName;
		this.BeginDateNum = BeginDateNum;
		this.EndDateNum = EndDateNum;
		CalcDateList();
		if(!DataList.isEmpty())
		{
			CDataTabDetectionHdl.DataList = DataList;
			NotifyChangePageNum(CDataTabDetectionHdl.DataList.size());
			// The last entry is the one found in the highest storage index scanned, at its highest
			// report index.
			new Handler().postDelayed(new Runnable(){public void run() {
				SnapToPage(DataList.size() - 1);
			}}, 200);//snap to the latest report after 200 milliseconds
			
		}
		else
		{
			// With a null list every handler Refresh and Delete returns at once, so the single
			// page shows no report.
			CDataTabDetectionHdl.DataList = null;
			NotifyChangePageNum(1);//显示无记录
		}

	}

	void CalcDateList()
	{
		DataList.clear();
		for(int i = 0;i < CStorageManager.Instance().GetStorageCount();++i)
		{
			long DateNum = CStorageManager.Instance().GetDateNum(i);
			// Stopping at the first later date assumes date numbers rise with storage index;
			// storages after it are never checked.
			if(DateNum > EndDateNum)
				break;
			if(DateNum >= BeginDateNum)
			{
				CStorageDetail StorageDetail = CStorageManager.Instance().GetStorage(i);
				if(StorageDetail != null)
				{
					CalcStorageDetail(i, StorageDetail);
				}
			}
		}
		
	}
	void CalcStorageDetail(int StorageIndex, CStorageDetail StorageDetail)
	{
		for(int i = 0;i < StorageDetail.getRaldaToCount();++i)
		{
			Proto1Che8.TRPMTestReport RaldaTo = StorageDetail.getRaldaTo(i);
			if(RaldaTo.getCarDesc().contentEquals(CarName))
			{
				if(RaldaTo.getProfTaskId().contentEquals("新车检测") )
				{
					DataList.add(new int[]{StorageIndex, i});
				}
			}
		}
	}
	void BeginWorkingDisp()
	{
		// A null handler means no page is on screen, so the call is dropped.
		CDataTabDetectionHdl Hdl = (CDataTabDetectionHdl)PagerHdl.GetCurrentPageHdl();
		if(Hdl == null)
		{
			return;//页面没有被显示
		}
		Hdl.FuncDetection.BeginWorkingDisp();
	}
	public void WorkingDisp(CCalcResults CalcResults, CCalcResultCollector CalcResultCollector)
	{
		CDataTabDetectionHdl Hdl = (CDataTabDetectionHdl)PagerHdl.GetCurrentPageHdl();
		if(Hdl == null)
		{
			return;//页面没有被显示
		}
		Hdl.FuncDetection.Disp(CalcResults, CalcResultCollector);
	}
	
	void NotifyChangePageNum(int PageNum)
	{
		PagerHdl.NotifyChangePageNum(CDataTabDetectionHdl.class, PageNum);
	}

	void SnapToPage(int index)
	{
		PagerHdl.SnapToPage(index);
	}
	void Init(View root)
	{
		PagerHdl.Init(root);
		// Clears any list left from an earlier query before the pager is shown with a single page.
		CDataTabDetectionHdl.DataList = null;
		NotifyChangePageNum(1);//显示无记录
	}
	
}
