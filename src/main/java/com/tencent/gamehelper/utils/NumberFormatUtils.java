/*
 * Short counts for labels: below 10000 as is, then in units of 10000 ("1.2万") with one decimal.
 */
package com.tencent.gamehelper.utils;

import java.util.Locale;

public class NumberFormatUtils {

    public static String format(long count) {
        if (count < 10000)
            return String.valueOf(count);
        if (count < 99999500L)
            return trim(String.format(Locale.US, "%.1f", count / 10000.0)) + "万";
        return trim(String.format(Locale.US, "%.1f", count / 100000000.0)) + "亿";
    }

    private static String trim(String s) {
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }
}
