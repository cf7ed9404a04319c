/*
 * Schedules and cancels reminder alarms that open DialogActivity with title, content and target
 * extras. Every PendingIntent uses request code 0, so the intent type string holding an id is what
 * tells alarms apart, and cancelAlarm must rebuild the same type to match. One-shot, daily and
 * weekly reminders use a single intent typed with the alarm id. Monthly reminders register one
 * intent per month, typed with that month's trigger time.
 */
package com.tencent.gamehelper.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.view.DialogActivity;

import java.util.Calendar;

/**
 * 闹钟工具类
 */
public class AlarmReminderUtils {

    /**
     * For repeatType 3, alarmId is ignored: cancellation repeats scheduleReminder's month walk
     * from timestamp to the capped deadline, so both values must match the ones used when
     * scheduling. Other types cancel the single intent typed with alarmId.
     */
    public static void cancelAlarm(Context mContext, long alarmId, long timestamp, long deadline, int repeatType , boolean isUseServerTime) {
        // 闹钟管理器
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (repeatType == 3) {
            Calendar mTargetCal = Calendar.getInstance();
            mTargetCal.setTimeInMillis(timestamp);
            Calendar mTargetEndDeadCal = Calendar.getInstance();
            mTargetEndDeadCal.setTimeInMillis(deadline);
            // If the deadline's year is two or more past the start's year, the end is pulled back
            // to the start's month of the following year, keeping the deadline's day and time.
            // Example: start in March of year Y and deadline in Y+3 gives an end in March of Y+1.
            if (mTargetEndDeadCal.get(Calendar.YEAR) - mTargetCal.get(Calendar.YEAR) > 1) {
                mTargetEndDeadCal.set(Calendar.YEAR, mTargetCal.get(Calendar.YEAR) + 1);
                mTargetEndDeadCal.set(Calendar.MONTH, mTargetCal.get(Calendar.MONTH));
            }
            int monthOffset = 0;
            while (mTargetCal.compareTo(mTargetEndDeadCal) <= 0) {
                Intent intent = new Intent(mContext, DialogActivity.class);
                intent.setType(String.valueOf(mTargetCal.getTimeInMillis()));
                PendingIntent mPi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mAlarmManager.cancel(mPi);
                monthOffset++;
                mTargetCal.setTimeInMillis(timestamp);
                mTargetCal.add(Calendar.MONTH, monthOffset);
            }
        } else {
            Intent mIntent = new Intent(mContext, DialogActivity.class);
            mIntent.setType(String.valueOf(alarmId));
            PendingIntent mPi = PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mAlarmManager.cancel(mPi);
        }
    }

    /**
     * Returns the alarm id used, or 0 when timestamp is after deadline and nothing is scheduled. A
     * zero alarmId gets a new id of timestamp plus a persisted counter: with timestamp T and a
     * stored step of 4, the id is T+5 and 5 is saved. Callers need the returned id to cancel
     * one-shot, daily and weekly alarms.
     */
    private static long scheduleReminder(Context mContext, long alarmId, long timestamp, long deadline, int repeatType, String remindTitle, String remindContent, String remindUrl, HomePageFunction func , boolean isUseServerTime) {
        long mFixedAlarmClockId = 0; // 闹钟的唯一自增ID
        if (timestamp > deadline) {
            return mFixedAlarmClockId;
        }
        if (alarmId == 0) {
            int count = MmkvPrefs.getDefault().getInt2("alarm_clock_id_add_step") + 1;
            mFixedAlarmClockId = (long) (timestamp + count);
            MmkvPrefs.getDefault().putIntSync("alarm_clock_id_add_step",count);
        } else {
            mFixedAlarmClockId = alarmId;
        }
        AccountMgr mAccountMgr = AccountMgr.getInstance();
        int mGameId = mAccountMgr.getCurrentGameInfo().f_gameId;
        Intent mIntent = new Intent(mContext, DialogActivity.class);
        mIntent.setType(String.valueOf(mFixedAlarmClockId));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("deadline", deadline);
        mIntent.putExtra("repeatType", repeatType);
        mIntent.putExtra("gameId", mGameId);
        mIntent.putExtra("remindTitle", remindTitle);
        mIntent.putExtra("remindContent", remindContent);
        // When a home page function is given, its JSON replaces the URL extra; scheduleUrlReminder
        // always passes null.
        if (func != null) {
            mIntent.putExtra("homePageFunction", func.getJson().toString());
        } else {
            mIntent.putExtra("remindUrl", remindUrl);
        }

        // FLAG_UPDATE_CURRENT makes rescheduling with the same id replace the extras of the
        // earlier intent.
        PendingIntent mPi = PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT); // 注意刷新
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        long finalTValue = timestamp;
        if (repeatType == 0) {
            // A one-shot time less than 10 seconds ahead is not scheduled, but its id is still
            // returned.
            if (finalTValue >= System.currentTimeMillis() + 10 * 1000) {
                // 单次
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, finalTValue, mPi);
            }
        } else if (repeatType == 1) {
            // A past start is moved forward in whole days until it is at least 10 seconds ahead,
            // keeping the time of day. Example: a start 2.5 days ago moves forward 3 days and
            // fires half a day from now.
            while (finalTValue < System.currentTimeMillis() + 10 * 1000) {
                finalTValue += 24 * 3600 * 1000;
            }
            // 每天
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, finalTValue, 24 * 3600 * 1000, mPi);
        } else if (repeatType == 2) {
            while (finalTValue < System.currentTimeMillis() + 10 * 1000) {
                // The same roll-forward in whole weeks; 604,800,000 ms still fits in int.
                finalTValue += 7 * 24 * 3600 * 1000;
            }
            // 每周
            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, finalTValue, 7 * 24 * 3600 * 1000, mPi);
        } else if (repeatType == 3) {
            Calendar mTargetCal = Calendar.getInstance();
            mTargetCal.setTimeInMillis(timestamp);
            Calendar mTargetEndDeadCal = Calendar.getInstance();
            mTargetEndDeadCal.setTimeInMillis(deadline);
            if (mTargetEndDeadCal.get(Calendar.YEAR) - mTargetCal.get(Calendar.YEAR) > 1) {
                mTargetEndDeadCal.set(Calendar.YEAR, mTargetCal.get(Calendar.YEAR) + 1);
                mTargetEndDeadCal.set(Calendar.MONTH, mTargetCal.get(Calendar.MONTH));
            }
            // Each month gets its own intent typed with that month's trigger time. It carries the
            // URL rather than the home page function, and the capped end as its deadline. Months
            // less than 10 seconds ahead are skipped.
            int monthOffset = 0;
            while (mTargetCal.compareTo(mTargetEndDeadCal) <= 0) {
                // 每月
                Intent intent = new Intent(mContext, DialogActivity.class);
                intent.setType(String.valueOf(mTargetCal.getTimeInMillis()));
                intent.putExtra("remindTitle", remindTitle);
                intent.putExtra("remindContent", remindContent);
                intent.putExtra("remindUrl", remindUrl);
                intent.putExtra("repeatType", repeatType);
                intent.putExtra("gameId", mGameId);
                intent.putExtra("deadline", mTargetEndDeadCal.getTimeInMillis());
                PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 注意刷新
                if (mTargetCal.getTimeInMillis() >= System.currentTimeMillis() + 10 * 1000) {
                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, mTargetCal.getTimeInMillis(), pi);
                }
                monthOffset++;
                mTargetCal.setTimeInMillis(timestamp);
                mTargetCal.add(Calendar.MONTH, monthOffset);
            }
        }
        return mFixedAlarmClockId;
    }

    public static long scheduleUrlReminder(Context mContext, long alarmId, long timestamp, long deadline, int repeatType, String remindTitle, String remindContent, String remindUrl,boolean isUseServerTime) {
        return scheduleReminder(mContext, alarmId, timestamp, deadline, repeatType, remindTitle, remindContent, remindUrl, null ,isUseServerTime);
    }

    /**
     * alarmId serves both as the intent type and as the wall-clock trigger time in ms, with no
     * deadline, repeat or 10-second check. cancelAlarm with the same alarmId and a non-monthly
     * type removes it.
     */
    public static void scheduleSimpleReminder(Context mContext, long alarmId, String remindTitle, String remindContent, String remindUrl, int gameId) {
        long mFixedAlarmClockId = alarmId;
        Intent mIntent = new Intent(mContext, DialogActivity.class);
        mIntent.setType(String.valueOf(mFixedAlarmClockId));
        mIntent.putExtra("remindTitle", remindTitle);
        mIntent.putExtra("remindContent", remindContent);
        mIntent.putExtra("remindUrl", remindUrl);
        mIntent.putExtra("repeatType", 0);
        mIntent.putExtra("gameId", gameId);
        PendingIntent mPi = PendingIntent.getActivity(mContext, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, mFixedAlarmClockId, mPi);
    }
}
