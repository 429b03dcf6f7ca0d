package com.IxneRel.FuncDetectionDisp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.AndKernel.CCalcResults;
import com.NorteTix.CCalcResultCollector;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.RaldaTo.Common.MathFunc;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;
import com.zf.iosdialog.widget.ActionSheetDialog;

/** Pages of CFuncDetection: one per stored test of the day, plus the running test's page while a test runs. */
public class CFuncDetectionList {
    public interface OnDeleteAllListener {
        void OnDeleteDatenum(long DateNum);
    }

    ViewPager GuidePage;
    Adapter adapter;
    boolean CanDelete, Working;
    OnDeleteAllListener OnDeleteAll;

    public void SetOnDeleteAllListener(OnDeleteAllListener l) {
        OnDeleteAll = l;
    }

    public void Init(ViewGroup container) {
        Init(container, false);
    }

    public void Init(ViewGroup container, boolean CanDelete) {
        this.CanDelete = CanDelete;
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.detectionpage, container, false);
        container.addView(v);
        GuidePage = v.findViewById(R.id.GuidePage);
        NotifDataChanged();
    }

    int StoredCount() {
        CStorageDetail d = CTodayString.Instance().GetStorageDetail();
        return d == null ? 0 : d.getRaldaToCount();
    }

    public void NotifDataChanged() {
        Working = false;
        adapter = new Adapter();
        GuidePage.setAdapter(adapter);
        int Idx = CTodayString.Instance().RPMTestIdx;
        if (Idx > 0 && Idx < adapter.getCount()) GuidePage.setCurrentItem(Idx);
    }

    public void BeginWorkingDisp() {
        Working = true;
        adapter = new Adapter();
        GuidePage.setAdapter(adapter);
        GuidePage.setCurrentItem(adapter.getCount() - 1, false);
        CFuncDetection d = Live();
        if (d != null) d.BeginWorkingDisp();
    }

    public void WorkingDisp(CCalcResults r, CCalcResultCollector collector, int CountDown) {
        if (!Working) BeginWorkingDisp();
        CFuncDetection d = Live();
        if (d != null) d.Disp(r, collector, CountDown);
    }

    CFuncDetection Live() {
        return adapter.Pages[adapter.getCount() - 1];
    }

    class Adapter extends PagerAdapter {
        final int Count = Working ? StoredCount() + 1 : Math.max(1, StoredCount());
        CFuncDetection[] Pages = new CFuncDetection[Count];

        @Override
        public int getCount() {
            return Count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((CFuncDetection) object).MainView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.func_detection, container, false);
            container.addView(v);
            CFuncDetection d = new CFuncDetection(v);
            if (Working && position == getCount() - 1) d.BeginWorkingDisp();
            else d.Disp(position);
            View del = v.findViewById(R.id.DelReport);
            del.setVisibility(CanDelete && !Working ? View.VISIBLE : View.GONE);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View x) {
                    AskDelete(x, position);
                }
            });
            Pages[position] = d;
            return d;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Pages[position] = null;
            container.removeView(((CFuncDetection) object).MainView);
        }
    }

    void AskDelete(View v, final int Idx) {
        final CStorageDetail Detail = CTodayString.Instance().GetStorageDetail();
        if (Detail == null) return;
        ActionSheetDialog dialog = new ActionSheetDialog(v.getContext());
        dialog.builder();
        dialog.setTitle("选择删除的数据").setCancelable(true).setCanceledOnTouchOutside(true);
        dialog.addSheetItem("当前记录", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Detail.removeRaldaTo(Idx);
                Detail.WriteOrigName();
                CTodayString.Instance().Refresh();
                CTodayString.Instance().RPMTestIdx = Math.min(Idx, Detail.getRaldaToCount() - 1);
                NotifDataChanged();
            }
        });
        final long DateNum = Detail.DateNum;
        dialog.addSheetItem(String.format("%s全天数据", MathFunc.DateNum2Str(DateNum)), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                DeleteAllData(DateNum);
            }
        });
        dialog.show();
    }

    void DeleteAllData(long DateNum) {
        CStorageManager.Instance();
        CStorageManager.RemoveStorageDetail(DateNum);
        CTodayString.Instance().SetLastValidDay();
        CTodayString.Instance().SeekLastRPMTestIdx();
        NotifDataChanged();
        if (OnDeleteAll != null) OnDeleteAll.OnDeleteDatenum(DateNum);
    }
}
