package com.IxneRel.Common;

public class Utility {
    /** Like String.substring, with the range cut to the string; null gives "". */
    public static String SubString(String s, int begin, int end) {
        if (s == null) return "";
        end = Math.min(end, s.length());
        return begin >= end ? "" : s.substring(Math.max(begin, 0), end);
    }
}
