/*
 * Steps through the records of the storage detail held by CTodayString and redraws one at a time,
 * with subclasses supplying Disp. Touches on LayoutDetail go to SeekTime, which forwards each step
 * to SeekNext. A valid step moves RPMTestIdx and calls DelayDisp, which shows a wait dialog and
 * runs Disp 100 ms later on a Handler, hiding the dialog afterwards. DispFinger shows or hides the
 * two icon-font hints depending on whether the index is at either end. setDelReportListener wires
 * a confirmed delete that saves, refreshes, repositions the index with Set2Fit and redraws.
 */
package com.IxneRel.FuncList;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageDetail;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;
import com.zf.iosdialog.widget.iosAlertDialog;

import net.bravevel.app.base.BaseActivity;

public abstract class CFuncDispBase2 {

    BaseActivity MyActivity;
    TextView icon_font_2;
    TextView icon_font_1;
    /**
     * Index of the record being shown, starting at the first record; the record count is read from
     * CTodayString on every check rather than kept here.
     */
    int RPMTestIdx = 0;
    /**
     * Adapter from the touch handler to SeekNext, so the sign of step decides the direction of
     * travel.
     */
    CSeekBase SeekTime = new CSeekBase() {
        public void DispNext(int step) {
            SeekNext(step);
        }
    };

    /**
     * InitBase runs inside the constructor, so the activity's layout must already hold the two
     * icon views and LayoutDetail, and subclass fields are not yet initialised at that point.
     */
    public CFuncDispBase2(BaseActivity Activity) {
        MyActivity = Activity;
        InitBase();
    }

    abstract public void Disp();

    boolean IsBegin() {
        return RPMTestIdx == 0;
    }

    /**
     * A missing storage detail counts as the last record, so the next hint is hidden; with 5
     * records index 3 gives false and index 4 gives true.
     */
    boolean IsLast() {
        CStorageDetail StorageDetail = CTodayString.Instance().StorageDetail;
        if (StorageDetail == null) return true;
        if (RPMTestIdx < CTodayString.Instance().StorageDetail.getRaldaToCount() - 1) return false;
        return true;
    }

    /**
     * Clamps the index into 0..count-1 without redrawing; with 5 records, -2 becomes 0 and 9
     * becomes 4. It expects the storage detail to be present.
     */
    public void SeekRPMTestIdx(int idx) {
        RPMTestIdx = idx;
        if (RPMTestIdx < 0) RPMTestIdx = 0;
        else if (RPMTestIdx >= CTodayString.Instance().StorageDetail.getRaldaToCount()) {
            RPMTestIdx = CTodayString.Instance().StorageDetail.getRaldaToCount() - 1;
        }
    }

    /**
     * An out-of-range step shows a tip, leaves the index unchanged and returns false; at index 0,
     * step -1 gives Next = -1 and the first-record tip. A valid step stores the index and
     * schedules a redraw.
     */
    boolean SeekNext(int step) {
        if (CTodayString.Instance().StorageDetail == null) return false;
        int Next = RPMTestIdx + step;
        if (Next < 0) {
            CAutoApp.ShortTips("已经到第1条记录");
            return false;
        } else if (Next >= CTodayString.Instance().StorageDetail.getRaldaToCount()) {
            CAutoApp.ShortTips("已经到最后1条记录");
            return false;
        }
        RPMTestIdx = Next;
        DelayDisp();
        return true;
    }

    // 手指刷新例程
    Runnable RunnableDisp = new Runnable() {
        @Override
        public void run() {
            Disp();
            MyActivity.hideWaitDialog();
        }
    };
    /**
     * Handler() binds to the looper of the thread that builds this object, normally the UI thread,
     * where Disp then runs.
     */
    Handler HdlDisp = new Handler();
    void DelayDisp() {
        // Dropping the pending run first collapses rapid steps into one redraw 100 ms after the
        // last step.
        HdlDisp.removeCallbacks(RunnableDisp);
        MyActivity.showWaitDialog();
        HdlDisp.postDelayed(RunnableDisp, 100);
    }

    /**
     * Returns the record at the current index, or null when there is no storage detail.
     */
    Proto1Che8.TRPMTestReport GetRaldaTo() {
        if (CTodayString.Instance().StorageDetail == null) return null;
        return CTodayString.Instance().StorageDetail.getRaldaTo(RPMTestIdx);
    }
    int GetRPMTestIdx() {
        return RPMTestIdx;
    }

    public void setDelReportListener(View TextView) {
        TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CStorageDetail StorageDetail = CTodayString.Instance().GetStorageDetail();
                if (StorageDetail == null) return;
                // Captured when the dialog opens, so the record removed is the one visible when
                // delete was tapped.
                final int RPMTestIdx = GetRPMTestIdx();
                if (RPMTestIdx < 0) return;
                final iosAlertDialog Diag = new iosAlertDialog(MyActivity);
                Diag.builder();
                Diag.setTitle("真的删除当前数据吗？");
                Diag.getTextView().setGravity(Gravity.LEFT);
                // The negative button carries the delete; the positive button only cancels.
                Diag.setNegativeButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StorageDetail.removeRaldaTo(RPMTestIdx);
                        StorageDetail.WriteOrigName();
                        CTodayString.Instance().Refresh();
                        // After removal the old index can point past the end, so Set2Fit chooses a
                        // new one before Disp runs.
                        Set2Fit();
                        Disp();
                    }
                });
                Diag.setMsg("删除后不可以恢复哟");
                Diag.setPositiveButton("取消", null);
                Diag.setCancelable(true);
                Diag.show();
            }
        });
    }

    void InitBase() {
        icon_font_1 = (TextView) MyActivity.findViewById(R.id.icon_font_1);
        icon_font_2 = (TextView) MyActivity.findViewById(R.id.icon_font_2);

        icon_font_1.setTypeface(CAutoApp.iconfont);
        icon_font_2.setTypeface(CAutoApp.iconfont);

        DispFinger();

        View Detail = MyActivity.findViewById(R.id.LayoutDetail);
        SeekTime.ViewSetOnTouchListener(Detail);
    }

    void DispFinger() {
        if (IsBegin()) icon_font_1.setVisibility(View.INVISIBLE);
        else icon_font_1.setVisibility(View.VISIBLE);
        if (IsLast()) icon_font_2.setVisibility(View.INVISIBLE);
        else icon_font_2.setVisibility(View.VISIBLE);
    }
    /**
     * Moves to BestRPMTestStoppingIdx from CalcStorageDetailAnylize(false); a negative result
     * falls back to the last record, e.g. -1 with 5 records gives 4.
     */
    void Set2Fit() {
        if (CTodayString.Instance().StorageDetail == null) return;
        CStorageDetail StorageDetail = CTodayString.Instance().StorageDetail;
        RPMTestIdx = StorageDetail.CalcStorageDetailAnylize(false).BestRPMTestStoppingIdx;
        if (RPMTestIdx < 0) {
            RPMTestIdx = StorageDetail.getRaldaToCount() - 1;
        }
    }
}
