package com.IxneRel.Main;

import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;

import java.util.ArrayList;

/**
 * The selected day (yyyyMMdd, 0 = none), its stored data and the selected test of it. Listeners
 * hear of every change of the selection and of every Refresh.
 */
public class CTodayString {
    static CTodayString Self = new CTodayString();
    long DateNum = 0;
    public CStorageDetail StorageDetail = null;
    public int RPMTestIdx = 0;
    final ArrayList<Runnable> ChangedListen = new ArrayList<>();

    public static CTodayString Instance() {
        return Self;
    }

    /** Drops the selection, so that the next Set... reads the stored data again. */
    public static void Reset() {
        Self.DateNum = 0;
        Self.StorageDetail = null;
        Self.RPMTestIdx = 0;
    }

    public void AddChangedListen(Runnable r) {
        ChangedListen.add(r);
    }

    void Select(long Day, CStorageDetail Detail, boolean Notify) {
        if (Day != DateNum) RPMTestIdx = 0;
        Notify |= Day != DateNum || Detail != StorageDetail;
        DateNum = Day;
        StorageDetail = Detail;
        if (Notify) for (Runnable r : new ArrayList<>(ChangedListen)) r.run();
    }

    public long GetDateNum() {
        return DateNum;
    }

    public CStorageDetail GetStorageDetail() {
        return StorageDetail;
    }

    /** 0 when the day has stored data and is now selected; -1 (selection kept) when it has none. */
    public int SetDateNum(long Day) {
        CStorageManager m = CStorageManager.Instance();
        int Seq = m == null ? -1 : m.GetStorageSeq(Day);
        if (Seq < 0) return -1;
        Select(Day, m.GetStorage(Seq), false);
        return 0;
    }

    /** Today, with its data or none. */
    public void SetToday() {
        long Day = CStorageManager.TimeStamp2DateNum(CAutoApp.currentTimeMillis());
        if (SetDateNum(Day) < 0) Select(Day, null, false);
    }

    /** The last day that holds tests, or none (0). */
    public void SetLastValidDay() {
        CStorageManager m = CStorageManager.Instance();
        CStorageDetail d = m == null ? null : m.SeekLastValidStorageDetail();
        Select(d == null ? 0 : d.DateNum, d, false);
    }

    /**
     * Moves Dir stored days on (Dir 0: stays, if the selected day is stored). Returns the new
     * day's position among the stored days, or -1 (nothing changed) when there is no such day.
     */
    public int NextDay(int Dir) {
        CStorageManager m = CStorageManager.Instance();
        int Count = m == null ? 0 : m.GetStorageCount(), k = 0;
        while (k < Count && m.GetDateNum(k) < DateNum) k++;
        boolean Stored = k < Count && m.GetDateNum(k) == DateNum;
        if (Dir == 0 && !Stored) return -1;
        int n = (Dir > 0 && !Stored) ? k + Dir - 1 : k + Dir;
        if (n < 0 || n >= Count) return -1;
        SetDateNum(m.GetDateNum(n));
        return n;
    }

    public void SeekLastRPMTestIdx() {
        RPMTestIdx = StorageDetail == null ? 0 : StorageDetail.getRaldaToCount() - 1;
    }

    /** Takes the selected day's data from storage again and tells the listeners. */
    public void Refresh() {
        CStorageManager m = CStorageManager.Instance();
        int Seq = m == null ? -1 : m.GetStorageSeq(DateNum);
        Select(DateNum, Seq < 0 ? null : m.GetStorage(Seq), true);
    }
}
