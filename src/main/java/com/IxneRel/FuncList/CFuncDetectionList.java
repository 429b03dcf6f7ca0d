/*
 * Lists the test reports held by the storage detail from CTodayString, newest first, on an
 * ActivityCommon screen. OpenActivity opens the screen only when that storage detail exists and
 * keeps a result callback. Init loads the detail and builds a CListBase whose rows show the time,
 * two RPMPSD figures with good or bad icons, summed seconds and heavy and light counts. Tapping a
 * row records the chosen report index in RPMTestIdx and closes the screen; onDestroy then posts
 * the callback, which can read RPMTestIdx.
 */
package com.IxneRel.FuncList;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.TimeUtils;
import com.IxneRel.Common.ActivityCommon;
import com.IxneRel.Common.ActivityCommonFunc;
import net.bravevel.app.CarType.CListBase;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;

import java.lang.ref.WeakReference;
import java.util.Date;

public class CFuncDetectionList implements ActivityCommonFunc {

    CListBase<ViewHoler> ListBase = null;
    WeakReference<ActivityCommon> that = null;
    /**
     * -1 means no row was chosen; it changes only when a tap lands on a valid row.
     */
    int RPMTestIdx = -1;
    Runnable ResultRunnable = null;

    class ViewHoler {
        TextView date;
        TextView rpmpsd;
        TextView runningrpmpsd;
        TextView sumpsd;
        TextView xyd;
    }

    void InitListBase(ListView lv) {
        ListBase = new CListBase<ViewHoler>(lv) {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The activity is held weakly, so a tap after it has been collected is ignored.
                if (that.get() == null) return;
                if (StorageDetail == null) {
                    that.get().finish();
                    return;
                }
                if ((pos >= 0) && (pos < StorageDetail.getRaldaToCount())) {
                    // Rows are shown in reverse storage order: with 5 reports, row 0 maps to index
                    // 4 and row 4 maps to index 0.
                    RPMTestIdx = StorageDetail.getRaldaToCount() - pos - 1;
                    that.get().finish();
                    return;
                }
                that.get().finish();
            }

            @Override
            public ViewHoler CreateNewHolder(View arg0) {
                ViewHoler holer = new ViewHoler();
                holer.date = (TextView) arg0.findViewById(R.id.date);
                holer.rpmpsd = (TextView) arg0.findViewById(R.id.rpmpsd);
                holer.runningrpmpsd = (TextView) arg0.findViewById(R.id.runningrpmpsd);
                holer.sumpsd = (TextView) arg0.findViewById(R.id.sumpsd);
                holer.xyd = (TextView) arg0.findViewById(R.id.xyd);
                return holer;
            }

            @Override
            public void DispHolder(int index, ViewHoler holder) {
                // Same reversal as in onItemClick, so the top row shows the last stored report.
                index = StorageDetail.getRaldaToCount() - index - 1;
                Proto1Che8.TRPMTestReport _TRPMTestReport = StorageDetail.getRaldaTo(index);
                CRPMTestReportAnylizer analizer0 = new CRPMTestReportAnylizer(_TRPMTestReport, -1);
                // The timestamp is passed to Date as milliseconds since the epoch and shown as
                // hours and minutes only.
                String timestr = TimeUtils.format("HH:mm", new Date(_TRPMTestReport.getTimeStamp()));
                holder.date.setText(timestr);
                int rpmpsd = analizer0.GetRPMPSD();
                SpannableStringBuilder ssb = CAutoApp.PackColorText(null, "" + rpmpsd, Color.RED);
                // 200 or less gets the good icon, 1000 or more gets the bad icon, and a value such
                // as 500 gets neither.
                if (rpmpsd <= 200) ssb = CAutoApp.PackImage(ssb, R.drawable.i_good, 12);
                else if (rpmpsd >= 1000) ssb = CAutoApp.PackImage(ssb, R.drawable.i_bad, 12);
                holder.rpmpsd.setTextColor(Color.RED);
                holder.rpmpsd.setText(ssb);

                rpmpsd = analizer0.RunningRPMPSD;
                ssb = CAutoApp.PackColorText(null, "" + rpmpsd, Color.RED);
                // The running figure uses thresholds 15 and 30 times larger, so 3000 or less is
                // good, 6000 or more is bad, and 4000 gets no icon.
                if (rpmpsd <= (200 * 15)) ssb = CAutoApp.PackImage(ssb, R.drawable.i_good, 12);
                else if (rpmpsd >= (200 * 30)) ssb = CAutoApp.PackImage(ssb, R.drawable.i_bad, 12);
                holder.runningrpmpsd.setTextColor(Color.RED);
                holder.runningrpmpsd.setText(ssb);

                // The cast drops any fractional part of the sum before the seconds suffix is
                // added.
                holder.sumpsd.setText((int) analizer0.XYAnylizer.SumPSDTotal.GetSum() + "秒");
                holder.xyd.setText(analizer0.XYAnylizer.XYDH.GetNum() + "重" + analizer0.XYAnylizer.XYDL.GetNum() + "轻");
            }

            @Override
            public int GetCount() {
                // With no storage detail the list is empty, so DispHolder is never asked for a row
                // and can assume the detail is set.
                if (StorageDetail == null) return 0;
                return StorageDetail.getRaldaToCount();
            }

            @Override
            public int GetLayoutId(int index) {
                return R.layout.cell_testsummery;
            }
        };

        ListBase.notifyDataSetChanged();
    }

    /**
     * Assigned in InitActivity, before InitListBase builds the list that reads it.
     */
    private CStorageDetail StorageDetail;

    public void OpenActivity(Activity activity, Runnable Result) {
        // Without a storage detail nothing opens and the callback is not kept.
        if (CTodayString.Instance().GetStorageDetail() == null) return;
        ActivityCommon.CreateNew(this);
        ResultRunnable = Result;
    }

    void PrevTips() {
    }

    void InitActivity(ActivityCommon _activity) {
        StorageDetail = CTodayString.Instance().GetStorageDetail();
        ListView lv = (ListView) _activity.findViewById(R.id.baselist);
        // The click handler checks this reference for null before finishing the activity.
        that = new WeakReference<ActivityCommon>(_activity);
        InitListBase(lv);
    }

    @Override
    public void Init(ActivityCommon _activity) {
        InitActivity(_activity);
    }

    @Override
    public String getActionBarTitle() {
        return Util.LongToDateString(CTodayString.Instance().GetDateNum()) + "数据总览（未经智能分析）";
    }

    @Override
    public boolean haveSpinner() {
        return false;
    }

    @Override
    public int GetLayoutId() {
        return R.layout.func_detection_list;
    }

    @Override
    public void onDestroy() {
        // The callback is posted 10 ms later on a new Handler for the current thread's looper
        // rather than run inside onDestroy.
        if (ResultRunnable != null) new Handler().postDelayed(ResultRunnable, 10);
    }
}
