/*
 * Date parts of calendar repeat rules (RFC 5545): the UNTIL stamp, the day of the month and the
 * two-letter week day of a time in milliseconds.
 */
package com.tencent.gamehelper.utils.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarTimeUtil {
    private static final String[] WEEK_DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

    /** The time as a UTC date-time, e.g. 20261218T120000Z. */
    public static String getUntilTime(long timeMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(timeMillis);
    }

    public static String getMonthDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String getWeekDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
