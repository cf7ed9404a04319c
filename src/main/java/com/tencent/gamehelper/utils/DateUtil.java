/*
 * Date and time helpers for display: pattern formatting, relative "time ago" strings, chat-list
 * and session timestamps, weekday names and indices, and same-day or same-week checks. "Now" comes
 * from three sources. currentTimeMillis adds an offset stored in MmkvPrefs under long_time_stamp
 * to the device clock. formatChatTime uses ServerTimeUtils. Several checks read the raw device
 * clock. All calendar work uses the default time zone and locale through Calendar.getInstance and
 * SimpleDateFormat.
 */
package com.tencent.gamehelper.utils;

import android.text.TextUtils;
import android.text.format.Time;

import com.tencent.common.util.Logger2;
import com.tencent.gamehelper.global.MmkvPrefs;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * A null or empty pattern gives an empty string, while an invalid pattern makes the
     * SimpleDateFormat constructor throw. A new formatter is built on every call.
     */
    public static String format(Date date, String fmt) {
        if (fmt == null || TextUtils.isEmpty(fmt)) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(fmt);
        return sdf.format(date);
    }


    /**
     * The device clock shifted by the stored long_time_stamp offset. formatRelative and isToday
     * compare against this adjusted time.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis() + MmkvPrefs.getDefault().getLong2("long_time_stamp");
    }

    public static String todayDateKey() {
        // Zero-padded with a 1-based month, unlike yearMonthDayKey.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * 将时间格式压缩成期望的格式
     * 1.60秒内显示 刚刚
     * 2.60分钟内显示 xx分钟前
     * 3.24小时内显示 xx小时前
     * 4.相差一天、两天显示 昨天 前天
     * 5.其余按格式显示日期
     *
     * @param lastTimeMills 最后时间
     * @param format 格式 null时使用 yyyy-MM-dd HH:mm:ss
     * @return 返回适合移动端显示的压缩格式
     */
    public static String formatRelative(long lastTimeMills, SimpleDateFormat format) {
        if (lastTimeMills < 0) {
            return "";
        }

        long curTimeMills = currentTimeMillis();
        // Elapsed seconds. A future timestamp makes delt negative and skips straight to the
        // calendar comparison. For example, 7500 s ago gives 7500 / 3600 = 2, so "2小时前"; 150 s
        // gives "2分钟前".
        long delt = (curTimeMills - lastTimeMills) / 1000;
        if (delt < 60 * 60 * 24 && delt >= 0) {
            if (delt < 60) {// 60秒内显示 刚刚
                return "刚刚";
            } else if (delt < 60 * 60) {// 3600秒内显示 xx分钟前
                return delt / 60 + "分钟前";
            } else {// 24小时内显示 xx小时前
                return delt / 3600 + "小时前";
            }
        }

        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(curTimeMills);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(lastTimeMills);
        Date firstShowDate = new Date(lastTimeMills);

        // These are calendar days, not elapsed time. "昨天" needs the previous calendar day,
        // also across a month or year boundary. Anything under 24 h old was handled above, so for
        // example 30 h ago on the previous calendar day shows 昨天.
        if (isDaysBefore(curCalendar, lastCalendar, 1)) {
            return "昨天";
        } else if (isDaysBefore(curCalendar, lastCalendar, 2)) {
            return "前天";
        }

        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        return format.format(firstShowDate);
    }


    public static int monthOf(long timeMills) {
        Date date = new Date(timeMills);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months are 0-based, so 1 is added: January gives 1.
        return calendar.get(Calendar.MONTH) + 1;
    }


    /**
     * 将秒转化到 天时分秒
     * @param seconds 秒 单位
     * @return 0位是天，1位是时，2位是分，3位是秒
     */
    public static int[] splitDuration(long seconds) {
        // Splits whole seconds by successive subtraction. For example, 90061 gives 1 day, 1 h, 1
        // min and 1 s. The result is also written to the log.
        int[] ret = new int[4];
        ret[0] = (int) (seconds / (24 * 3600));
        ret[1] = (int) ((seconds - ret[0] * 86400) / 3600);
        ret[2] = (int) ((seconds - ret[0] * 86400 - ret[1] * 3600) / 60);
        ret[3] = (int) (seconds - ret[0] * 86400 - ret[1] * 3600 - ret[2] * 60);
        Logger2.info(Arrays.toString(ret));
        return ret;
    }

    /**
     * 将时间格式压缩成聊天列表适合的格式
     * 1.相差一天、两天显示 昨天 前天
     * 2.同一天内小时不同显示 xx小时前
     * 3.同一小时内显示 xx分钟前 或 刚刚
     * 4.其余按格式显示日期
     * @param msgSendTimeMills 消息发送时间
     * @param format 格式 默认null
     * @return 返回聊天列表的消息
     */
    public static String formatChatTime(long msgSendTimeMills, SimpleDateFormat format) {
        if (msgSendTimeMills < 0) {
            return "";
        }

        // Uses the server-corrected clock from ServerTimeUtils, not the offset clock of
        // formatRelative.
        long curTimeMills = ServerTimeUtils.currentServerTimeMillis();

        Calendar curCalendar = Calendar.getInstance();
        curCalendar.setTimeInMillis(curTimeMills);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(msgSendTimeMills);
        Date firstShowDate = new Date(msgSendTimeMills);

        int yearDelt = curCalendar.get(Calendar.YEAR) - lastCalendar.get(Calendar.YEAR);
        int monthDelt = curCalendar.get(Calendar.MONTH) - lastCalendar.get(Calendar.MONTH);
        int dayDelt = curCalendar.get(Calendar.DAY_OF_YEAR) - lastCalendar.get(Calendar.DAY_OF_YEAR);
        int hourDelt = curCalendar.get(Calendar.HOUR_OF_DAY) - lastCalendar.get(Calendar.HOUR_OF_DAY);
        int minuteDelt = curCalendar.get(Calendar.MINUTE) - lastCalendar.get(Calendar.MINUTE);
        // Only calendar fields are compared. hourDelt is a difference of hour-of-day values, not
        // elapsed hours, so 10:59 and 11:01 on the same day give "1小时前". Within the same hour,
        // minuteDelt decides, and zero or negative minutes show 刚刚. One or two calendar days back
        // show 昨天 or 前天; any other day, or a same-day time with a later hour, falls through to
        // the formatted date.
        if (isDaysBefore(curCalendar, lastCalendar, 1)) {
            return "昨天";
        } else if (isDaysBefore(curCalendar, lastCalendar, 2)) {
            return "前天";
        } else if (yearDelt == 0 && monthDelt == 0 && dayDelt == 0 && hourDelt > 0) {
            return hourDelt + "小时前";
        } else if (yearDelt == 0 && monthDelt == 0 && dayDelt == 0 && hourDelt == 0 && minuteDelt > 0) {
            return minuteDelt + "分钟前";
        } else if (yearDelt == 0 && monthDelt == 0 && dayDelt == 0 && hourDelt == 0 && minuteDelt <= 0) {
            return "刚刚";
        }

        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        return format.format(firstShowDate);
    }

    /**
     * 聊天存储时间
     */
    public static String formatSessionTime(long createTimeMills) {
        Date date = new Date(createTimeMills);
        // formatChatTime gets the pattern MM月dd, so older dates contain 月, which is replaced with
        // "-" to give something like "03-15". 昨天 and 前天 get the clock time after a tab. Every
        // other relative result (hours, minutes, 刚刚) becomes just HH:mm.
        String d = formatChatTime(createTimeMills, new SimpleDateFormat("MM月dd"));
        if (d.contains("月")) {
            return d.replace("月", "-");
        } else if ("昨天".equals(d)) {
            return "昨天" + "\t" + new SimpleDateFormat("HH:mm").format(date);
        } else if ("前天".equals(d)) {
            return "前天" + "\t" + new SimpleDateFormat("HH:mm").format(date);
        } else if("大前天".equals(d)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        } else {
            return new SimpleDateFormat("HH:mm").format(date);
        }
    }

    public static String formatMillis(long timeMills, String format) {
        Date date = new Date(timeMills);
        return format(date, format);
    }

    /**
     * 当天的年、月、日拼接串
     */
    public static String yearMonthDayKey() {
        Calendar now = Calendar.getInstance();
        // Concatenates raw numbers with no padding and a 0-based month. For example, the first
        // month's day 5 gives the year followed by "05".
        return "" + now.get(Calendar.YEAR) + now.get(Calendar.MONTH) + now.get(Calendar.DAY_OF_MONTH);
    }

    public static String weekdayName(long timeMills) {
        Date date = new Date(timeMills);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to its weekday
        // name.
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        String result = "";
        if (index == 1) {
            result = result + "星期日";
        }
        if (index == 2) {
            result = result + "星期一";
        }
        if (index == 3) {
            result = result + "星期二";
        }
        if (index == 4) {
            result = result + "星期三";
        }
        if (index == 5) {
            result = result + "星期四";
        }
        if (index == 6) {
            result = result + "星期五";
        }
        if (index == 7) {
            result = result + "星期六";
        }
        return result;
    }

    public static int weekdayIndex(long timeMills) {
        Date date = new Date(timeMills);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int index = calendar.get(Calendar.DAY_OF_WEEK);
        // Remaps to Monday = 1 through Sunday = 7; 0 would only remain for a value outside 1–7.
        int result = 0;
        if (index == 1) result = 7;
        if (index == 2) result = 1;
        if (index == 3) result = 2;
        if (index == 4) result = 3;
        if (index == 5) result = 4;
        if (index == 6) result = 5;
        if (index == 7) result = 6;
        return result;
    }


    public static int yearOf(long timeMill) {
        Date date = new Date(timeMill);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    private static boolean isDaysBefore(Calendar cur, Calendar last, int days) {
        Calendar c = (Calendar) last.clone();
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.get(Calendar.YEAR) == cur.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == cur.get(Calendar.DAY_OF_YEAR);
    }

    private static int weekYearOf(Calendar calendar, int year) {
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) return year + 1;
        if (week > 50 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) return year - 1;
        return year;
    }

    public static boolean isSameWeek(long timeMills) {
        Time t = new Time();
        t.set(timeMills);
        int year = t.year;
        Date date = new Date(timeMills);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        // A Sunday's week number is reduced by one, so Sunday counts with the six days before it.
        // The same shift is applied to the current time, and years come from Time.year, moved to
        // the year of the week at a year boundary. The
        // comparison uses the raw device clock.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            week -= 1;
        }

        Date date1 = new Date(System.currentTimeMillis());
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        int week1 = calendar1.get(Calendar.WEEK_OF_YEAR);
        if (calendar1.get(Calendar.DAY_OF_WEEK) == 1) {
            week1 -= 1;
        }
        t.set(System.currentTimeMillis());
        if (weekYearOf(calendar, year) == weekYearOf(calendar1, t.year) && week == week1) {
            return true;
        }
        return false;
    }

    /**
     * 时间是否是今天的
     */
    public static boolean isToday(long time) {
        // Negative times are never today. The comparison uses the offset-adjusted clock.
        if (time < 0) {
            return false;
        }

        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(currentTimeMillis());

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time);

        boolean result = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
            c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
            c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);

        return result;
    }

    /**
     * 判断是不是同一天
     *
     * @param timeMills1 第一个时间
     * @param timeMills2 第二个时间
     * @return 是否是同一天
     */
    public static boolean isSameDay(long timeMills1, long timeMills2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(timeMills1);

        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(timeMills2);

        // Compares year and day of year in the default time zone, so two instants a minute apart
        // across local midnight differ.
        boolean result = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);

        return result;
    }

    /**
     * 与当前时间比较是不是同一天
     *
     * @param timeMills 对比的时间
     * @return 是否是同一天
     */
    public static boolean isSameDayAsNow(long timeMills) {
        // Uses the raw device clock, not the offset clock that isToday uses, so the two can
        // disagree when an offset is stored.
        return isSameDay(System.currentTimeMillis(), timeMills);
    }

    public static boolean isNextWeek(long timeMills) {
        Time t = new Time();
        t.set(timeMills);
        int year = t.year;
        Date date = new Date(timeMills);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            week -= 1;
        }

        Date date1 = new Date(System.currentTimeMillis());
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        int week1 = calendar1.get(Calendar.WEEK_OF_YEAR);
        if (calendar1.get(Calendar.DAY_OF_WEEK) == 1) {
            week1 -= 1;
        }
        t.set(System.currentTimeMillis());
        // True only when the adjusted week number is exactly one more than the current one within
        // the same Time.year. Across a year boundary the result is false.
        if (year == t.year && week == week1 + 1) {
            return true;
        }
        return false;
    }

    public static String formatTimestamp(long timeMill, String fmt) {
        //注意format的格式要与日期String的格式相匹配
        String date = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat(fmt);
            // The input is in seconds and is multiplied by 1000, so for example 60 formats as one
            // minute after the epoch. An invalid pattern is caught and gives an empty string.
            Timestamp ts = new Timestamp(timeMill * 1000);
            //时间戳转换成时间
            date = df.format(ts);
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    // The names other callers use for the formatters and tests above.
    // With a pattern, callers pass either unit: the server's seconds (领取详情's exchange time, a friend request's f_createTime) or
    // milliseconds (a match's stime * 1000, a picture's date * 1000). Below 10^11 is seconds: 10^11 ms is March 1973.
    public static String formatTime(long time, String format) { return formatMillis(time < 100000000000L ? time * 1000 : time, format); }
    public static String formatDate(long time, String format) { return formatTime(time, format); }
    public static String formatTime(long timeMills, SimpleDateFormat format) { return formatChatTime(timeMills, format); }
    public static String formatDate(long timeMills, SimpleDateFormat format) { return formatChatTime(timeMills, format); }
    public static String formatRelativeDay(long timeMills, SimpleDateFormat format) { return formatRelative(timeMills, format); }
    public static String formatTime(long timeMills) { return formatSessionTime(timeMills); }
    public static String getCurrentDate() { return todayDateKey(); }
    public static String getTodayDate() { return todayDateKey(); }
    public static String getToday() { return yearMonthDayKey(); }
    public static String getDayOfWeek(long timeMills) { return weekdayName(timeMills); }
    public static String getWeekText(long timeMills) { return weekdayName(timeMills); }
    public static boolean isThisWeek(long timeMills) { return isSameWeek(timeMills); }
    public static boolean isRecent(long timeMills) { return isSameDayAsNow(timeMills); }
    public static long[] splitElapsed(long seconds) {
        int[] parts = splitDuration(seconds);
        long[] result = new long[parts.length];
        for (int i = 0; i < parts.length; i++)
            result[i] = parts[i];
        return result;
    }
    public static String format(long timeMills, String fmt) { return formatMillis(timeMills, fmt); }
    public static int getYear(long timeMills) { return yearOf(timeMills); }
    public static int getMonth(long timeMills) { return monthOf(timeMills); }
}
