package com.util;

import com.RaldaTo.CStorageManager;

import java.util.Calendar;

/** Day numbers yyyyMMdd of the local calendar. */
public class DateUtils {
    /** Midnight starting the day. */
    public static long toMillis(int Date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Date / 10000, Date / 100 % 100 - 1, Date % 100);
        return c.getTimeInMillis();
    }

    public static int toDateInt(long ms) {
        return CStorageManager.TimeStamp2DateNum(ms);
    }
}
