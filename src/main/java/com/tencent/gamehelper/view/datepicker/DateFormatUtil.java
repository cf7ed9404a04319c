/*
 * Dates of the date pickers as text: "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" when the time is
 * included, in the device's time zone.
 */
package com.tencent.gamehelper.view.datepicker;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    private static SimpleDateFormat format(boolean withTime) {
        return new SimpleDateFormat(withTime ? DATE_TIME_PATTERN : DATE_PATTERN, Locale.CHINA);
    }

    /** The time of the text in milliseconds, or -1 when it is no date of that form. */
    public static long parseToMillis(String text, boolean withTime) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        try {
            Date date = format(withTime).parse(text);
            return date == null ? -1 : date.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static long parseDate(String text, boolean withTime) {
        return parseToMillis(text, withTime);
    }

    public static String formatDateTime(long millis, boolean withTime) {
        return format(withTime).format(new Date(millis));
    }
}
