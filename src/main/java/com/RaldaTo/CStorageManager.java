package com.RaldaTo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Index of the stored days, oldest first. Day yyyyMMdd is the file
 * GetReportSaveDir()/yyyy/yyyyMMdd (see CStorageDetail); a day is read when first asked for.
 */
public class CStorageManager {
    static CStorageManager Self;
    public long ToDay;
    final ArrayList<Long> DateNums = new ArrayList<>();
    final HashMap<Long, CStorageDetail> Loaded = new HashMap<>();

    /** null until Initializ. */
    public static CStorageManager Instance() {
        return Self;
    }

    /** Reads the stored days; once, unless Reload. */
    public static void Initializ(boolean Reload) {
        if (Self != null && !Reload) return;
        CStorageManager m = new CStorageManager();
        m.LoadStorageDir();
        Self = m;
    }

    public static File GetReportSaveDir() {
        return CAutoApp.GetBaseStorageDir("Report");
    }

    public static File ToFileName(long DateNum) {
        File d = new File(GetReportSaveDir(), String.valueOf(DateNum / 10000));
        d.mkdirs();
        return new File(d, String.valueOf(DateNum));
    }

    /** The number the name starts with, 0 when it starts with none. */
    public static long StrToLong(String s) {
        int n = 0;
        while (n < s.length() && n < 18 && s.charAt(n) >= '0' && s.charAt(n) <= '9') n++;
        return n == 0 ? 0 : Long.parseLong(s.substring(0, n));
    }

    public static int TimeStamp2DateNum(long ms) {
        return (int) TimeUtils.toDateNum(ms);
    }

    public static void RemoveStorageDetail(long DateNum) {
        ToFileName(DateNum).delete();
        if (Self != null) synchronized (Self) {
            Self.DateNums.remove(Long.valueOf(DateNum));
            Self.Loaded.remove(DateNum);
        }
    }

    /** Lists the day files again (after a test was stored); days are read afresh when asked for. */
    public synchronized void LoadStorageDir() {
        GetToDay();
        TreeSet<Long> Days = new TreeSet<>();
        File[] Years = GetReportSaveDir().listFiles();
        if (Years != null) for (File y : Years) {
            File[] Files = y.isDirectory() ? y.listFiles() : null;
            if (Files != null) for (File f : Files) {
                long d = StrToLong(f.getName());
                if (f.isFile() && f.length() > 0 && f.getName().equals(String.valueOf(d))
                        && y.getName().equals(String.valueOf(d / 10000)) && d > 19700000 && d < 22000000) Days.add(d);
            }
        }
        DateNums.clear();
        DateNums.addAll(Days);
        Loaded.clear();
    }

    public long GetToDay() {
        return ToDay = TimeStamp2DateNum(CAutoApp.currentTimeMillis());
    }

    public synchronized int GetStorageCount() {
        return DateNums.size();
    }

    /** 0 for an index out of range. */
    public synchronized long GetDateNum(int i) {
        return i >= 0 && i < DateNums.size() ? DateNums.get(i) : 0;
    }

    /** The day's position, -1 when it has no stored data. */
    public synchronized int GetStorageSeq(long DateNum) {
        return DateNums.indexOf(DateNum);
    }

    /** null for an index out of range or a file that cannot be read. */
    public synchronized CStorageDetail GetStorage(int i) {
        if (i < 0 || i >= DateNums.size()) return null;
        long d = DateNums.get(i);
        if (!Loaded.containsKey(d)) Loaded.put(d, CStorageDetail.Load(d));
        return Loaded.get(d);
    }

    /** The last day holding tests, null when there is none. */
    public synchronized CStorageDetail SeekLastValidStorageDetail() {
        for (int i = DateNums.size() - 1; i >= 0; i--) {
            CStorageDetail d = GetStorage(i);
            if (d != null && d.getRaldaToCount() > 0) return d;
        }
        return null;
    }
}
