package com.util;

import com.RaldaTo.TimeUtils;

import java.util.Date;

public class DateFormatter {
    public static String format(String pattern, Date date) {
        return TimeUtils.format(pattern, date);
    }
}
