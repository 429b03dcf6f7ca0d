package com.RaldaTo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Milliseconds to the yyyyMMdd day number of the local calendar. */
    public static long toDateNum(long ms) {
        return Long.parseLong(format("yyyyMMdd", new Date(ms)));
    }
}
