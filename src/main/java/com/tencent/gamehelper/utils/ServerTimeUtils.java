/*
 * Estimates server time as the local clock plus an offset stored in MmkvPrefs under
 * long_time_stamp. syncServerTime queries an NTP server and stores that offset, and
 * currentServerTimeMillis reads it back. formatRelativeTime uses the result to turn a timestamp
 * into a relative Chinese label or a formatted date.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.SntpClient;
import com.tencent.gamehelper.global.MmkvPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 统一获取服务器时间
 */
public final class ServerTimeUtils {
    public static final ServerTimeUtils INSTANCE = new ServerTimeUtils();
    private ServerTimeUtils() {
        // do nothing
    }
    public static final long currentServerTimeMillis() {
        // Only fetchNtpOffset writes the offset; a failed query stores 0, which falls back to the
        // plain local clock.
        return System.currentTimeMillis() + MmkvPrefs.getDefault().getLong2("long_time_stamp");
    }
    /**
     * Compares calendar fields of now and the timestamp rather than elapsed time. Example: now
     * 10:05 and a timestamp of 09:50 on the same day give hourInterval 1, so the label says one
     * hour ago although only 15 minutes passed. "Yesterday" across a month boundary fails the
     * month check and falls through to the date format. A negative timestamp gives "".
     */
    public static final String formatRelativeTime(long timeStamp, SimpleDateFormat dateFormat) {
        if (timeStamp < 0) {
            return "";
        } else {
            long legalCurrentTimeMillis = currentServerTimeMillis();
            Calendar nowTimeCalender = Calendar.getInstance();
            nowTimeCalender.setTimeInMillis(legalCurrentTimeMillis);
            Calendar defaultCalendar = Calendar.getInstance();
            defaultCalendar.setTimeInMillis(timeStamp);
            Date date = new Date(timeStamp);
            int yearInterval = nowTimeCalender.get(Calendar.YEAR) - defaultCalendar.get(Calendar.YEAR);
            int monthInterval = nowTimeCalender.get(Calendar.MONTH) - defaultCalendar.get(Calendar.MONTH);
            int dayInterval = nowTimeCalender.get(Calendar.DAY_OF_YEAR) - defaultCalendar.get(Calendar.DAY_OF_YEAR);
            int hourInterval = nowTimeCalender.get(Calendar.HOUR_OF_DAY) - defaultCalendar.get(Calendar.HOUR_OF_DAY);
            if (yearInterval == 0 && monthInterval == 0 && dayInterval == 1) {
                return "昨天";
            } else if (yearInterval == 0 && monthInterval == 0 && dayInterval == 2) {
                return "前天";
            } else if (yearInterval == 0 && monthInterval == 0 && dayInterval == 0 && hourInterval > 0) {
                return hourInterval + "小时前";
            } else {
                int minuteInterval = nowTimeCalender.get(Calendar.MINUTE) - defaultCalendar.get(Calendar.MINUTE);
                if (yearInterval == 0 && monthInterval == 0 && dayInterval == 0 && hourInterval == 0 && minuteInterval > 0) {
                    return minuteInterval + "分钟前";
                } else {
                    // A timestamp in the current minute, or later within the current hour, gets
                    // 刚刚. Every other case is formatted with dateFormat, or with yyyy-MM-dd
                    // HH:mm:ss when dateFormat is null.
                    return yearInterval == 0 && monthInterval == 0 && dayInterval == 0 && hourInterval == 0 && minuteInterval <= 0 ? "刚刚" : (dateFormat == null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") : dateFormat).format(date);
                }
            }
        }
    }

    /**
     * When sync is true, the NTP query is submitted to ThreadPool. Otherwise it runs on the
     * calling thread, including the network wait.
     */
    public static final void syncServerTime(final Context context, boolean sync) {
        final Runnable syncTask = new Runnable() {
            @Override
            public void run() {
                ServerTimeUtils.fetchNtpOffset(context);
            }
        };
        if (sync) {
            ThreadPool.execute(syncTask);
        } else {
            syncTask.run();
        }
    }

    private static final void fetchNtpOffset(Context context) {
        if (!NetworkHelper.isNetworkAvailable(context)) {
            return;
        }
        String host = "pool.ntp.org";
        int timeout = 5000;
        SntpClient sntpClient = new SntpClient();
        if (sntpClient.requestTime(host, timeout)) {
            // NTP time plus the time elapsed since the reply, measured on the monotonic clock,
            // gives the current true time. Subtracting the local wall clock leaves the offset to
            // add to it.
            final long offset = sntpClient.getNtpTime() + SystemClock.elapsedRealtime() - sntpClient.getReferenceTime() - System.currentTimeMillis();
            MmkvPrefs.getDefault().putLongSync("long_time_stamp",offset);
        } else {
            MmkvPrefs.getDefault().putLongSync("long_time_stamp",0);
        }
    }

    public static long getServerTime() { return currentServerTimeMillis(); }
}
