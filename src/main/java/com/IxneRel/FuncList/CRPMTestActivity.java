/*
 * Opens a separate screen that shows one record of the current storage detail by index.
 * OpenActivity stores the index and has ActivityCommon create the screen with this object as its
 * callbacks. Init then builds a CFuncDetection2 for that index on the new screen, whose layout
 * comes from GetLayoutId. Nothing opens when there is no storage detail.
 */
package com.IxneRel.FuncList;

import com.RaldaTo.CStorageDetail;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;

import java.lang.ref.WeakReference;

public class CRPMTestActivity implements ActivityCommonFunc {
    int RPMTestIdx = 0;
    CFuncDetection2 FuncDetection2;
    WeakReference<ActivityCommon> that = null;

    public void OpenActivity(int RPMTestIdx) {
        CStorageDetail StorageDetail = CTodayString.Instance().GetStorageDetail();
        if (StorageDetail == null) return;
        // Stored before CreateNew so the index is in place when Init builds CFuncDetection2.
        this.RPMTestIdx = RPMTestIdx;
        ActivityCommon.CreateNew(this);
    }

    void InitActivity(ActivityCommon owner) {
        FuncDetection2 = new CFuncDetection2(owner, RPMTestIdx);
    }

    @Override
    public void Init(ActivityCommon owner) {
        InitActivity(owner);
    }

    @Override
    public String getActionBarTitle() {
        CTodayString.Instance().GetDateNum();
        return "友趣安驾-发动机心电图";
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int GetLayoutId() {
        return R.layout.func_detection;
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }
}
