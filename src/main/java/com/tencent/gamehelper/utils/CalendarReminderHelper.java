/*
 * Writes match and generic reminders into the Android calendar provider and reads them back.
 * addEventWithReminder and queryEvents resolve a calendar with getOrCreateCalendarId, which
 * registers this app's own local calendar through a sync-adapter insert when none is found.
 * addMatchReminder and cancelMatchReminder go through CalendarEventHelper instead. They link a
 * match to its event by storing the event id in MmkvPrefs under "alarm_calendar_id_add_step" plus
 * the match id, and tell the user the outcome by toast. The other entry points report to a
 * CalendarCallback and return early with an error message on the first failed check.
 */
package com.tencent.gamehelper.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.utils.calendar.CalendarEvent;
import com.tencent.gamehelper.utils.calendar.CalendarEventHelper;
import com.tencent.gamehelper.manager.EventRemainderHelper;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarReminderHelper {

    /**
     * 订阅日历的账户信息
     */
    private static String calendarName = "掌上穿越火线1";
    /**
     * Account name and type are written into the calendar row and repeated as URI parameters in
     * createCalendar, so the values must match in both places.
     */
    private static String accountName = "cfhelper1";
    private static String accountType = "com.tencent.qt.sns1";
    private static String displayName = "掌上穿越火线1";

    /**
     * Inserts a new calendar row and returns its row id, or -1 if the provider returns no URI or
     * throws.
     */
    private static long createCalendar(Context context) {
        // 1.获得系统当前使用的时区
        TimeZone timeZone = TimeZone.getDefault();
        // 2.把将要创建的日历信息保存到ContentValues里面
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        // Owner access, visibility and sync flags let events be added to this calendar and shown
        // in calendar apps.
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // Uses the device's current zone id, while addEventWithReminder stamps its events with a
        // fixed zone.
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // The calendar provider accepts inserts into the Calendars table only from a sync adapter,
        // which must name its account in the URI. Without these parameters the insert fails.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();

        try {
            Uri result = context.getContentResolver().insert(calendarUri, value);
            // parseId reads the trailing number of the returned content URI as the new row id.
            return result == null ? -1 : ContentUris.parseId(result);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Adds a one-hour event for a match through CalendarEventHelper and returns its id. Zero or
     * more means success; -1 and -2 are the failure codes this method turns into toasts.
     */
    public static long addMatchReminder(Context context, String title, String description, long startTime, long matchId) {
        // End time is start plus 60*60*1000 = 3,600,000 ms. For example, a start of 7,200,000
        // gives an end of 10,800,000.
        CalendarEvent calendarEvent = new CalendarEvent(title, description, "", startTime, startTime + 60 * 60 * 1000, 1, null, matchId);
        long currentTime = System.currentTimeMillis();
        long eventID = EventRemainderHelper.INSTANCE.getProvider().addEvent(context, calendarEvent);
        if (eventID >= 0) {
            // Remembers the event id per match, e.g. match 42 under
            // "alarm_calendar_id_add_step42", so cancelMatchReminder can delete exactly this event
            // later.
            MmkvPrefs.getDefault().putLongSync("alarm_calendar_id_add_step" + matchId, eventID);
            TGTToast.showToast(context,"已成功将本场比赛提醒添加到行程中");
        } else if (eventID == -1) {
            TGTToast.showToast(context,"订阅失败");
        } else if (eventID == -2) {
            TGTToast.showToast(context,"没有订阅权限");
        }

        return eventID;
    }

    /**
     * Inserts an event with one alert reminder into this app's calendar. The callback gets
     * onSuccess(null) or a single onError, and is optional.
     */
    public static void addEventWithReminder(Context context, String title, String description, long startTime, long endTime,
                                            long advanceTime, CalendarCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onError("context is null");
            }
            return;
        }
        // The calendar is looked up, and if needed created, before the time range is checked, so
        // an invalid range can still leave a new calendar behind.
        int calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            if (callback != null) {
                callback.onError("get calendar id fail");
            }
            return;
        }
        // Equal start and end times are accepted; only start after end is rejected.
        if (startTime > endTime) {
            if (callback != null) {
                callback.onError("startTime can not > endTime");
            }
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, title);          // 标题
        values.put(CalendarContract.Events.DESCRIPTION, description);       // 描述
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);     // 日历的id (查接口)
        values.put(CalendarContract.Events.DTSTART, startTime);  // 日历开始时间 (必填)
        values.put(CalendarContract.Events.DTEND, endTime); // 日历结束时间
        values.put(CalendarContract.Events.HAS_ALARM, 1);            // 是否有提醒通知
        // The event zone is fixed at Asia/Shanghai whatever the device zone; DTSTART and DTEND
        // remain UTC milliseconds.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai"); // 事件时区
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values); // 插入事件
        if (uri != null) {
            ContentValues tipsValues = new ContentValues();
            // The reminder is tied to the event through the id at the end of the URI just
            // returned.
            tipsValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
            // Minutes before DTSTART that the alert fires; 15 gives an alert a quarter hour before
            // the start.
            tipsValues.put(CalendarContract.Reminders.MINUTES, advanceTime);  // 提前提醒的分钟数
            tipsValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);   // 提醒的方式 (查接口)

            // Only the reminder insert is guarded. If it fails, the event row already inserted
            // stays in the calendar without a reminder.
            try {
                Uri tipsUri = context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, tipsValues);     // 插入提醒
                if (tipsUri == null) {
                    if (callback != null) {
                        callback.onError("add calendar tips fail");
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError("add calendar tips fail:" + e.getMessage());
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            if (callback != null) {
                callback.onError("add calendar fail");
            }
        }
    }


    /**
     * 查询订阅日历id，没有则创建
     */
    private static int getOrCreateCalendarId(Context context) {
        // Returns the id of this app's calendar, creating it only when the query gives nothing.
        int calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        }
        long result = createCalendar(context);
        // After a successful insert the id is read again by query, not taken from createCalendar's
        // return value.
        return (result >= 0) ? queryCalendarId(context) : -1;
    }

    /**
     * Queries the calendars of this app's account name and type, bound as parameters, and returns
     * the _ID of the first row. It returns -1 when the cursor is null or empty or the query throws,
     * and always closes the cursor.
     */
    private static int queryCalendarId(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
                    "(" + CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?)",
                    new String[]{accountName, accountType}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除比赛对应的日历事件
     *
     * @param matchId
     */
    public static void cancelMatchReminder(Context context, long matchId) {
        // Uses CalendarEventHelper's calendar lookup and event list, not the private queries in
        // this class.
        CalendarEventHelper provider = EventRemainderHelper.INSTANCE.getProvider();
        long calendarId = provider.queryCalendarId(context);
        List<CalendarEvent> list = provider.queryEvents(context, calendarId);
        if (list != null) {
            // An empty list stops here with a toast, before any stored id is read.
            if (list.size() == 0) {
                TGTToast.showToast(context, "没有事件可以删除");
                return;
            }
            // Reads the id saved by addMatchReminder; 0 means nothing was stored for this match.
            long eventID = MmkvPrefs.getDefault().getLongOrDefault("alarm_calendar_id_add_step" + matchId, 0L);

            if (eventID <= 0) {
                // With no stored id there is no event of this match to delete.
                TGTToast.showToast(context, "没有事件可以删除");
                return;
            }
            int num = provider.deleteEvent(context, eventID);
            // Only -2 is treated as failure; any other return, including zero rows deleted, shows
            // the success toast.
            if (num == -2) {
                TGTToast.showToast(context, "没有权限");
                return;
            }
            TGTToast.showToast(context, "已取消本场比赛行程，欢迎关注其它比赛");
        } else {
            TGTToast.showToast(context, "查询失败");
        }
    }

    /**
     * Scans every event the provider returns, from all calendars. It deletes each row whose title,
     * description, start and end all equal the arguments, then its reminders by the same id.
     */
    public static void deleteEvent(Context context, String title, String description, long startTime, long endTime,
                                   CalendarCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onError("context is null");
            }
            return;
        }
        Cursor eventCursor = null;
        try {
            // No projection, selection or sort is given, so every column of every event is read.
            eventCursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
            if (eventCursor == null) {
                if (callback != null) {
                    callback.onError("eventCursor is null");
                }
                return;
            }
            if (eventCursor.getCount() > 0) {
                eventCursor.moveToFirst();//cursor移动到第一行
                while (!eventCursor.isAfterLast()) {//遍历所有行
                    String insertTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                    String insertDescription = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                    long insertStartTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART));
                    long insertEndTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTEND));

                    //这里确保title、description、startTime、endTime都相同才认为是一个日历提醒
                    if (!TextUtils.isEmpty(title) && title.equals(insertTitle)
                            && !TextUtils.isEmpty(description) && description.equals(insertDescription)
                            && insertStartTime == startTime && insertEndTime == endTime) {
                        //取得事件 id
                        int eventID = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
                        // The event is deleted through its own content URI built from the matched
                        // _ID.
                        int num = context.getContentResolver().delete(eventUri, null, null);
                        if (num == -1) {
                            if (callback != null) {
                                callback.onError("delete fail");
                            }
                            return;
                        }
                        Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;
                        // Reminders are deleted through the Reminders URI, selected by their event
                        // id.
                        num = context.getContentResolver().delete(reminderUri, CalendarContract.Reminders.EVENT_ID + " = ?", new String[]{String.valueOf(eventID)});
                        if (num == -1) {
                            if (callback != null) {
                                callback.onError("delete remind fail");
                            }
                            return;
                        }
                    }
                    // The scan continues after a match, so duplicate events with the same four
                    // fields are all removed.
                    eventCursor.moveToNext();//移动到下一条
                }
            }
            // Success is reported even when no row matched.
            if (callback != null) {
                callback.onSuccess(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("delete exception:" + e.getMessage());
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * 查询订阅日历中的事件及其提醒
     */
    public static void queryEvents(Context context, long startTime, long endTime, CalendarCallback callback) {
        // The order check applies only when endTime is positive; a non-positive endTime means no
        // upper bound.
        if (endTime > 0 && startTime > endTime) {
            if (callback != null) {
                callback.onError("error startTime  > endTime");
            }
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onError("context is null");
            }
            return;
        }
        // Like addEventWithReminder, this may create the app's calendar as a side effect of a
        // query.
        int calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            if (callback != null) {
                callback.onError("get calendar id fail");
            }
            return;
        }
        // Columns read for each event; every one of them is copied into the JSON object below.
        String[] propertys = new String[]{
                CalendarContract.Events.CALENDAR_ID,                // 日历id
                CalendarContract.Events.TITLE,                      // 标题
                CalendarContract.Events.DESCRIPTION,                // 描述
                CalendarContract.Events.EVENT_LOCATION,             // 地点
                CalendarContract.Events.DISPLAY_COLOR,              // 颜色
                CalendarContract.Events.STATUS,                     // 状态
                CalendarContract.Events.DTSTART,                    // 开始时间
                CalendarContract.Events.DTEND,                      // 结束时间
                CalendarContract.Events.DURATION,                   // 持续时间
                CalendarContract.Events.EVENT_TIMEZONE,             // 时区
                CalendarContract.Events.EVENT_END_TIMEZONE,         // 结束时区
                CalendarContract.Events.ALL_DAY,                    // 是否是整天的
                CalendarContract.Events.ACCESS_LEVEL,               // 安全级别
                CalendarContract.Events.AVAILABILITY,
                CalendarContract.Events.HAS_ALARM,                  // 是否提醒
                CalendarContract.Events.RRULE,                      // 规则
                CalendarContract.Events.RDATE,
                CalendarContract.Events.HAS_ATTENDEE_DATA,
                CalendarContract.Events.LAST_DATE,
                CalendarContract.Events.ORGANIZER,                  //组织者
                CalendarContract.Events.IS_ORGANIZER,               //是否是组织者
                CalendarContract.Events._ID};                       // id
        Uri eventUri = CalendarContract.Events.CONTENT_URI;
        Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;
        // Limits results to events in the resolved calendar, with the id bound as a parameter.
        String selection = "(" + CalendarContract.Events.CALENDAR_ID + " = ?)";
        String[] selectionArgs = new String[]{String.valueOf(calendarId)};

        // One selection string is shared by the reminder query of every event; only its argument
        // changes.
        String Reminderselection = "(" + CalendarContract.Reminders.EVENT_ID + " = ?)";
        Cursor cursor = context.getContentResolver().query(eventUri, propertys, selection, selectionArgs, null);
        if (cursor != null) {
            JSONArray array = new JSONArray();
            if (cursor.moveToFirst()) {
                do {
                    JSONObject object = new JSONObject();
                    // Stays -1 if reading the row throws before _ID is read, and the reminder
                    // query then uses -1.
                    long eventId = -1;
                    try {
                        long start = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                        long end = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND));
                        // Three range cases. With both bounds, e.g. 1000 to 5000 ms, an event from
                        // 2000 to 6000 is skipped because it ends past the window. With a negative
                        // endTime only the start must be at least startTime. With a negative
                        // startTime only the end must be at most endTime. An endTime of 0 with a
                        // non-negative startTime filters nothing.
                        if (endTime > 0 && endTime > startTime && (start < startTime || end > endTime)) {
                            Log.d("CalendarEvent", "不在限制范围内");
                            // continue in a do-while jumps to the moveToNext condition, so a
                            // skipped event gets no reminder query and is not added to the array.
                            continue;
                        } else if (endTime < 0 && start < startTime) {
                            Log.d("CalendarEvent", "不在开始范围内");
                            continue;
                        } else if (startTime < 0 && end > endTime) {
                            Log.d("CalendarEvent", "不在结束范围内");
                            continue;
                        }
                        // Times leave here in seconds: 90,000 ms becomes 90.
                        object.put("startTime", start / 1000);
                        object.put("endTime", end / 1000);
                        eventId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));
                        object.put(CalendarContract.Events._ID, eventId);
                        object.put(CalendarContract.Events.CALENDAR_ID, cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.CALENDAR_ID)));
                        object.put(CalendarContract.Events.TITLE, cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE)));
                        object.put(CalendarContract.Events.DESCRIPTION, cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)));
                        object.put(CalendarContract.Events.EVENT_LOCATION, cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
                        object.put(CalendarContract.Events.DISPLAY_COLOR, cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.DISPLAY_COLOR)));
                        object.put(CalendarContract.Events.STATUS, cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.STATUS)));
                        object.put(CalendarContract.Events.DURATION, cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DURATION)));
                        object.put(CalendarContract.Events.EVENT_TIMEZONE, cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)));
                        object.put(CalendarContract.Events.EVENT_END_TIMEZONE, cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_END_TIMEZONE)));
                        object.put(CalendarContract.Events.ALL_DAY, cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)));
                        object.put(CalendarContract.Events.ACCESS_LEVEL, cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ACCESS_LEVEL)));
                        object.put(CalendarContract.Events.AVAILABILITY, cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.AVAILABILITY)));
                        object.put(CalendarContract.Events.HAS_ALARM, cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.HAS_ALARM)));
                        object.put(CalendarContract.Events.RRULE, cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE)));
                        object.put(CalendarContract.Events.RDATE, cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RDATE)));
                        object.put(CalendarContract.Events.HAS_ATTENDEE_DATA, cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.HAS_ATTENDEE_DATA)));
                        object.put(CalendarContract.Events.LAST_DATE, cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.LAST_DATE)));
                        object.put(CalendarContract.Events.ORGANIZER, cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ORGANIZER)));
                        object.put(CalendarContract.Events.IS_ORGANIZER, cursor.getString(cursor.getColumnIndex(CalendarContract.Events.IS_ORGANIZER)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 查询该事件是否有提醒
                    String[] ReminderPropertys = new String[]{
                            CalendarContract.Reminders._ID,
                            CalendarContract.Reminders.EVENT_ID,
                            CalendarContract.Reminders.MINUTES,
                            CalendarContract.Reminders.METHOD};
                    String[] ReminderselectionArgs = new String[]{String.valueOf(eventId)};
                    // One reminder query per event, each cursor closed in the finally below.
                    Cursor Remindercursor = context.getContentResolver().query(reminderUri, ReminderPropertys, Reminderselection, ReminderselectionArgs, null);
                    if (Remindercursor != null) {
                        try {
                            if (Remindercursor.moveToFirst()) {
                                try {
                                    JSONArray jsonArray = new JSONArray();
                                    do {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonArray.put(jsonObject);
                                        jsonObject.put(CalendarContract.Reminders._ID, Remindercursor.getLong(Remindercursor.getColumnIndex(CalendarContract.Reminders._ID)));
                                        jsonObject.put(CalendarContract.Reminders.EVENT_ID, Remindercursor.getLong(Remindercursor.getColumnIndex(CalendarContract.Reminders.EVENT_ID)));
                                        jsonObject.put(CalendarContract.Reminders.MINUTES, Remindercursor.getInt(Remindercursor.getColumnIndex(CalendarContract.Reminders.MINUTES)));
                                        jsonObject.put(CalendarContract.Reminders.METHOD, Remindercursor.getInt(Remindercursor.getColumnIndex(CalendarContract.Reminders.METHOD)));
                                    } while (Remindercursor.moveToNext());
                                    // The reminders key appears only when the event has at least
                                    // one reminder.
                                    object.put("reminders", jsonArray);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } finally {
                            Remindercursor.close();
                        }
                    }
                    array.put(object);
                } while (cursor.moveToNext());
            }
            // The event cursor is closed after all rows are read, before the result is delivered.
            cursor.close();
            if (callback != null) {
                // The array may be empty when the calendar has no events in range.
                callback.onSuccess(array);
            }
        } else {
            if (callback != null) {
                callback.onError("eventCursor is null");
            }
        }
    }

    public interface CompletionCallback {
        void onFinished();
    }

    /**
     * Result channel for the calendar calls. queryEvents passes its JSON array to onSuccess;
     * addEventWithReminder and deleteEvent pass null.
     */
    public interface CalendarCallback {
        void onSuccess(JSONArray array);

        void onError(String msg);
    }
}
