/*
 * Formats epoch-millisecond times as text and parses the fixed "yyyy-MM-dd HH:mm:ss" form back.
 * Each call builds its own SimpleDateFormat or GregorianCalendar, so no formatter state is shared.
 * formatRelativeTime picks its wording by how far the time lies from now.
 */
package com.tencent.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateFormatUtil {
    public static String formatDate(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(new Date(time));
    }

    public static String formatMonthDay(long time) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(time);
        // Calendar field 2 is MONTH, which counts from zero, hence the plus one; field 5 is
        // DAY_OF_MONTH.
        return String.format("%d月%d日", calendar.get(2) + 1, calendar.get(5));
    }

    public static long parseDateTime(String dateTimeStr) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = sdf.parse(dateTimeStr);
        return date.getTime();
    }

    /**
     * The thresholds are milliseconds for one hour, one day, two days and three days. A span of
     * 5,400,000 gives (int) 1.5 = 1 hour, and a span under one minute gives the just-now label.
     * Future times, and times three or more days old, show a full year-month-day when the year
     * lies beyond the current one in that direction. Otherwise they show month, day and 24-hour
     * time from fields 11 and 12.
     */
    public static String formatRelativeTime(long time) {
        String desc;
        long span = System.currentTimeMillis() - time;
        if (span < 0.0F) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(time);
            int currentYear = Calendar.getInstance().get(1);
            int year = calendar.get(1);
            if (year > currentYear) return String.format("%d-%02d-%02d", year, calendar.get(2) + 1, calendar.get(5));
            return String.format("%d月%d日 %02d:%02d", calendar.get(2) + 1, calendar.get(5), calendar.get(11), calendar.get(12));
        } else if (span < 3.6E6F) {
            int min = (int) (span / 60000.0F);
            return (min <= 0) ? "刚刚" : min + "分钟前";
        } else if (span < 8.64E7F) {
            return (int) (span / 3.6E6F) + "小时前";
        } else if (span < 1.728E8F) {
            desc = "1天前";
        } else if (span < 2.592E8F) {
            desc = "2天前";
        } else {
            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(time);
            int currentYear = Calendar.getInstance().get(1);
            int year = calendar.get(1);
            if (year < currentYear) return String.format("%d-%02d-%02d", year, calendar.get(2) + 1, calendar.get(5));
            desc = String.format("%d月%d日 %02d:%02d", calendar.get(2) + 1, calendar.get(5), calendar.get(11), calendar.get(12));
        }

        return desc;
    }
}
