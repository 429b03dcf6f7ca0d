/*
 * Base for pages that step through the records of one day. The current position is RPMTestIdx in
 * the shared CTodayString instance, and the records come from its StorageDetail. Touch handling
 * from CSeekBase, attached in InitBase, calls SeekNext with a step count. A move that stays in
 * range updates the index and schedules a redraw through DelayDisp. That redraw shows a wait
 * dialog and, 100 ms later, calls the subclass's Disp and hides the dialog. A delete menu can
 * remove the current record or the whole day and then redisplays the same way.
 */
package com.IxneRel.FuncList;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.zf.iosdialog.widget.ActionSheetDialog;

public abstract class CFuncDetectionSeek {
    CSeekBase SeekTime = new CSeekBase() {
        // Forwards seek steps from the touch handler; the boolean result of SeekNext is dropped
        // here.
        public void DispNext(int numRaldaTo){
            SeekNext(numRaldaTo);
        }
    };

    MainActivity MyActivity;
    View MainView;
    TextView icon_font_1, icon_font_2;

    /**
     * Disp runs before the wait dialog is hidden, so the dialog stays up while the subclass
     * redraws.
     */
    Runnable RunnableDisp =  new Runnable() {
        @Override
        public void run() {
            Disp();
            MyActivity.hideWaitDialog();
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the object must
     * be created on a thread that has one, such as the UI thread.
     */
    Handler HdlDisp = new Handler();

    abstract public void Disp();

    public CFuncDetectionSeek(MainActivity A){
        MyActivity = A;
    }

    boolean IsBegin(){
        return CTodayString.Instance().RPMTestIdx == 0;
    }

    /**
     * A missing StorageDetail counts as the last record, so the forward arrow is hidden.
     */
    boolean IsLast(){
        if(CTodayString.Instance().StorageDetail == null){
            return true;
        }
        // With 5 records, index 4 gives 4 >= 4, which is the last record.
        return CTodayString.Instance().RPMTestIdx >= CTodayString.Instance().StorageDetail.getRaldaToCount() - 1;
    }

    /**
     * Clamps to the valid range: with 5 records, 7 becomes 4 and -2 becomes 0. StorageDetail must
     * be non-null unless idx is negative, and with 0 records the index ends at -1.
     */
    public void SeekRPMTestIdx(int idx){
        CTodayString.Instance().RPMTestIdx = idx;
        if(CTodayString.Instance().RPMTestIdx < 0){
            CTodayString.Instance().RPMTestIdx = 0;
        }else if(CTodayString.Instance().RPMTestIdx >= CTodayString.Instance().StorageDetail.getRaldaToCount()){
            CTodayString.Instance().RPMTestIdx = CTodayString.Instance().StorageDetail.getRaldaToCount() - 1;
        }
    }

    /**
     * Out-of-range moves show a tip and leave the index unchanged. At index 0, a step of -1 gives
     * -1, which is rejected; with 5 records, index 3 plus 2 gives 5, which is also rejected.
     */
    boolean SeekNext(int numRaldaTo){
        if(CTodayString.Instance().StorageDetail == null){
            return false;
        }
        int NewIdx = CTodayString.Instance().RPMTestIdx + numRaldaTo;
        if(NewIdx < 0){
            CAutoApp.ShortTips("已经到第1条记录");
            return false;
        }else if(NewIdx >= CTodayString.Instance().StorageDetail.getRaldaToCount()){
            CAutoApp.ShortTips("已经到最后1条记录");
            return false;
        }
        CTodayString.Instance().RPMTestIdx = NewIdx;
        DelayDisp();
        return true;
    }

    void DelayDisp(){
        // Dropping any pending redraw first means rapid seeks lead to one Disp, 100 ms after the
        // last one.
        HdlDisp.removeCallbacks(RunnableDisp);
        MyActivity.showWaitDialog();
        HdlDisp.postDelayed(RunnableDisp,100);
    }

    /**
     * Returns null when no day is loaded; the index itself is not range-checked here.
     */
    Proto1Che8.TRPMTestReport GetRaldaTo(){
        if(CTodayString.Instance().StorageDetail == null){
            return null;
        }

        return CTodayString.Instance().StorageDetail.getRaldaTo(CTodayString.Instance().RPMTestIdx);
    }

    int GetRPMTestIdx(){
        return CTodayString.Instance().RPMTestIdx;
    }

    public void setDelReportListener(View View){
        if(View == null){
            return;
        }
        View.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final CStorageDetail StorageDetail = CTodayString.Instance().GetStorageDetail();
                if(StorageDetail == null){
                    return;
                }
                // The menu is built at click time, so its items reflect the index and day current
                // at that moment.
                ActionSheetDialog  dialog = new ActionSheetDialog (v.getContext());
                dialog.builder();
                dialog.setTitle("选择删除的数据")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                // Captured now, so the deletion hits the record shown when the menu opened, even
                // if the index changes before the item is tapped.
                final int RPMTestIdx = GetRPMTestIdx();
                // The index can be -1, for example after the last record of a day is deleted; then
                // only the whole-day item is offered.
                if(RPMTestIdx >= 0){
                    dialog.addSheetItem("当前记录" , ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            DeleteRPMTestIdx(RPMTestIdx);
                        }
                    });
                }
                final long DateNum = StorageDetail.DateNum;
                dialog.addSheetItem(String.format("%s全天数据", MathFunc.DateNum2Str(DateNum)), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        DeleteAllData(DateNum);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Subclasses must call this with a root view that contains icon_font_1 and icon_font_2, or the
     * setTypeface calls throw.
     */
    protected void InitBase(View v){
        MainView = v;
        icon_font_1 = (TextView) MainView.findViewById(R.id.icon_font_1);
        icon_font_2 = (TextView) MainView.findViewById(R.id.icon_font_2);

        icon_font_1.setTypeface(CAutoApp.iconfont);
        icon_font_2.setTypeface(CAutoApp.iconfont);

        DispFinger();

        SeekTime.ViewSetOnTouchListener(v);
    }

    /**
     * Hides the back arrow on the first record and the forward arrow on the last, so both are
     * hidden when there is one record.
     */
    void DispFinger(){
        if(icon_font_1 == null){
            return;
        }

        if (IsBegin()) {
            icon_font_1.setVisibility(View.INVISIBLE);
        }else{
            icon_font_1.setVisibility(View.VISIBLE);
        }

        if(IsLast()){
            icon_font_2.setVisibility(View.INVISIBLE);
        }else{
            icon_font_2.setVisibility(View.VISIBLE);
        }
    }

    void DeleteRPMTestIdx(int RPMTestIdx){
        CStorageDetail StorageDetail = CTodayString.Instance().StorageDetail;
        if(StorageDetail == null){
            return;
        }

        // deleting the last record moves the index back by one
        int NewIdx = RPMTestIdx;
        // With 3 records, deleting index 2 sets NewIdx to 1. Deleting index 1 keeps 1, which then
        // points at the record that followed. Deleting the only record gives -1.
        if(RPMTestIdx >= (StorageDetail.getRaldaToCount() - 1)){
            NewIdx = RPMTestIdx - 1;
        }

        StorageDetail.removeRaldaTo(RPMTestIdx);
        // The removal is persisted before the shared state is refreshed.
        StorageDetail.WriteOrigName();

        CTodayString.Instance().Refresh();
        // Set after Refresh, so this value wins over whatever Refresh leaves in RPMTestIdx.
        CTodayString.Instance().RPMTestIdx = NewIdx;
        DelayDisp();
    }

    void DeleteAllData(long DateNum){
        CStorageManager.Instance();
        CStorageManager.RemoveStorageDetail(DateNum);
        // After the day is removed, the shared state moves to another day before the redraw.
        CTodayString.Instance().SetLastValidDay();

        DelayDisp();
    }
}
