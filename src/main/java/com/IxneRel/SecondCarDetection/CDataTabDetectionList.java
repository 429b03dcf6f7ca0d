/*
 * Runs the paged view of stored detection reports as one shared instance. Init sets up the pager
 * with a single empty page. Query collects the reports that match a vehicle name and date range,
 * publishes them as the list every page reads, sets the page count and jumps to the last match.
 * BeginWorkingDisp and WorkingDisp forward live results to whichever page is current.
 */
package com.IxneRel.SecondCarDetection;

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

public class CDataTabDetectionList {

    private CViewPageMng PagerHdl = new CViewPageMng();


    /* 单例 */
    private static CDataTabDetectionList sInstance;
    public static CDataTabDetectionList Instance() {
        if (sInstance == null) {
            sInstance = new CDataTabDetectionList();
        }
        return sInstance;
    }
    private CDataTabDetectionList() {
        PagerHdl.LayoutId = R.layout.func_detection;
    }



    /**
     * These hold the filters from the last Query.
     */
    String CarName = "";
    long BeginDateNum;
    long EndDateNum;
    void Query(String CarName,long BeginDateNum,long EndDateNum) {
        this.CarName = CarName;
        this.BeginDateNum = BeginDateNum;
        this.EndDateNum = EndDateNum;

        CalcDateList();
        // With no matches the shared list is cleared and one page is kept, which then shows no
        // report.
        if (DataList.isEmpty()) {
            CDataTabDetectionHdl.DataList = null;
            NotifyChangePageNum(1);
        } else {
            // The pages get this same list object, so a later CalcDateList, or a Delete on a page,
            // changes both views of it.
            CDataTabDetectionHdl.DataList = DataList;
            NotifyChangePageNum(CDataTabDetectionHdl.DataList.size());
            // The jump to the last match runs 200 ms later on the calling thread's looper, not
            // right after the page count changes.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SnapToPage(DataList.size() - 1);
                }
            }, 200);
        }

    }
    ArrayList<int[]> DataList = new ArrayList<int[]>();

    /**
     * Scans storages in index order, stops at the first one dated after the range and skips those
     * dated before it. Storages after a stop are never checked.
     */
    void CalcDateList() {
        DataList.clear();
        for (int nIdx = 0; nIdx < CStorageManager.Instance().GetStorageCount(); nIdx++) {
            long DateNum = CStorageManager.Instance().GetDateNum(nIdx);
            if (DateNum > EndDateNum) break;
            if (DateNum < BeginDateNum) continue;
            CStorageDetail StorageDetail = CStorageManager.Instance().GetStorage(nIdx);
            if (StorageDetail == null) continue;
            CalcStorageDetail(nIdx,StorageDetail);
        }
    }
    /**
     * Keeps each report whose car description equals CarName and whose task id equals the new-car
     * detection label, stored as [storage index, report index].
     */
    void  CalcStorageDetail(int nIdx,CStorageDetail StorageDetail) {
        for (int nj = 0;nj < StorageDetail.getRaldaToCount(); nj++) {
            Proto1Che8.TRPMTestReport RaldaTo = StorageDetail.getRaldaTo(nj);
            if (RaldaTo.getCarDesc().contentEquals(CarName)&&
                    RaldaTo.getProfTaskId().contentEquals("新车检测"))
            DataList.add(new int[]{nIdx,nj});
        }
    }

    /**
     * Does nothing when the pager has no current page handler.
     */
    void BeginWorkingDisp() {
        CDataTabDetectionHdl PageHdl =
                (CDataTabDetectionHdl)PagerHdl.GetCurrentPageHdl();
        if (PageHdl == null) return;
        PageHdl.FuncDetection.BeginWorkingDisp();

    }

    public void WorkingDisp( CCalcResults prevResult,
                             CCalcResultCollector CalcResult) {
        CDataTabDetectionHdl PageHdl =
                (CDataTabDetectionHdl)PagerHdl.GetCurrentPageHdl();
        if (PageHdl == null) return;
        PageHdl.FuncDetection.Disp(prevResult,CalcResult);
    }


    void NotifyChangePageNum(int nPageNum) {
        PagerHdl.NotifyChangePageNum(CDataTabDetectionHdl.class ,nPageNum);
    }

    void SnapToPage(int nIdx) {
        PagerHdl.SnapToPage(nIdx);
    }

    /**
     * Clears the shared list before the first page is created, so that page shows no report until
     * Query runs.
     */
    void Init(View root) {
        PagerHdl.Init(root);
        CDataTabDetectionHdl.DataList = null;
        NotifyChangePageNum(1);
    }

}
