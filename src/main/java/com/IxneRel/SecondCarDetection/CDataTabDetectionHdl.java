/*
 * Drives one page of the report pager. Init builds the detection display for the page view and
 * hooks its delete button. Refresh shows the report at a position, and Delete removes the shown
 * report. Every page shares the static DataList that CDataTabDetectionList fills, and while it is
 * null no report is shown.
 */
package com.IxneRel.SecondCarDetection;

import android.view.View;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.CViewPageMng;
import com.IxneRel.FuncDetectionDisp.CFuncDetection;
import com.IxneRel.R;

import java.util.ArrayList;

public class CDataTabDetectionHdl implements  CViewPageMng.IViewPageMng {
    CFuncDetection FuncDetection;
    @Override
    public void Init(View v) {
        FuncDetection = new CFuncDetection(v);
        FuncDetection.SetForNewCarDetection(true);
        InitDelete(v);
    }
    int PageIndex;


    /**
     * Shared by every page instance. entry[0] is the storage index and entry[1] the report index
     * within that storage.
     */
    static ArrayList<int[]> DataList;
    @Override
    public void Refresh(int position) {
        if (DataList == null) return;
        // A position past the end is clamped to the last entry, and an empty list gives -1, which
        // returns.
        if (position > DataList.size() - 1) position = DataList.size() - 1;
        if (position < 0) return;
        int nStorageId = DataList.get(position)[0];
        int nReportId = DataList.get(position)[1];
        CStorageDetail Storage = CStorageManager.Instance().GetStorage(nStorageId);
        if (Storage == null) return;
        Proto1Che8.TRPMTestReport RaldaTo = Storage.getRaldaTo(nReportId);
        FuncDetection.Disp(nReportId,RaldaTo);
        // Remembers the shown position so that Delete removes this same report.
        PageIndex = position;
    }

    void Delete() {
        if (DataList == null) return;
        if (PageIndex > DataList.size() - 1) PageIndex = DataList.size() - 1;
        if (PageIndex < 0) return;
        int nStorageId = DataList.get(PageIndex)[0];
        int nReportId = DataList.get(PageIndex)[1];
        CStorageDetail Storage = CStorageManager.Instance().GetStorage(nStorageId);
        if (Storage == null) return;
        Storage.removeRaldaTo(nReportId);
        DataList.remove(PageIndex);
        // Removing a report shifts later report indices in its storage down by one, and the pairs
        // are adjusted to match. Deleting report 2 turns pair (s, 3) into (s, 2), while other
        // storages are untouched.
        for (int[] Entry : DataList) {
            if (Entry[0] == nStorageId && Entry[1] > nReportId) Entry[1]--;
        }

        // After the last page is deleted, the index moves back one. An empty list leaves it at 0.
        if (PageIndex > DataList.size() - 1) PageIndex = DataList.size() - 1;
        if (PageIndex < 0) PageIndex = 0;
              //更新页数并跳到当前页
        CDataTabDetectionList.Instance().NotifyChangePageNum(DataList.size());
        CDataTabDetectionList.Instance().SnapToPage(PageIndex);

    }

    public void InitDelete(View root) {
        View view = root.findViewById(R.id.DelReport);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete();
            }
        });
    }

}
