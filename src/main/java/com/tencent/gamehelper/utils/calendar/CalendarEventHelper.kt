/*
 * Writes events into the device calendar through the CalendarContract provider. addEvent checks
 * the write permission and gets a calendar id from findOrCreateCalendar, which inserts a calendar
 * built from the CalendarConfig when none exists. It then fills the event row with putEventValues,
 * which expands known RRULE templates through buildRRule, and may add one reminder row.
 * deleteEvent removes an event and its reminders by id. Negative results mean -2 for a missing
 * permission and -1 for any other failure.
 */
package com.tencent.gamehelper.utils.calendar

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import java.util.TimeZone

class CalendarEventHelper(private val config: CalendarConfig) {
    /**
     * Shared scratch buffer for buildRRule, cleared at the start of each call, so calls on one
     * instance must not overlap.
     */
    private val builder: StringBuilder = StringBuilder()
    /**
     * Reuses an existing calendar if the query finds one; otherwise it inserts one and reads its
     * id back with a second query. Both of insertCalendar's negative codes, -1 and -2, end up as
     * -1 here.
     */
    private fun findOrCreateCalendar(context: Context): Long {
        val res = queryCalendarId(context)
        if (res >= 0) {
            return res
        }
        if (insertCalendar(context) >= 0) {
            return queryCalendarId(context)
        }
        return -1
    }

    /**
     * Takes the _ID of the first calendar of the config's account name and type, bound as
     * parameters. A null cursor, no rows or an exception gives -1, and finally closes the cursor on
     * every path.
     */
    fun queryCalendarId(context: Context): Long {
        val resolver = context.contentResolver
        var id: Long = -1
        var cursor: Cursor? = null
        try {
            cursor = resolver.query(
                CalendarContract.Calendars.CONTENT_URI, null,
                "(${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?)",
                arrayOf(config.accountName, config.accountType), null
            )
            if (cursor == null) {
                return -1
            }
            if (cursor.count > 0) {
                cursor.moveToFirst()
                id = cursor.getInt(cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID)).toLong()
            }
            return id
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        } finally {
            cursor?.close()
        }
    }

    /**
     * Returns the new calendar row id, -2 when WRITE_CALENDAR is not granted, or -1 when the
     * insert returns null or throws.
     */
    private fun insertCalendar(context: Context): Long {
        val uri: Uri = CalendarContract.Calendars.CONTENT_URI
        val value = ContentValues()
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, config.accountType)
        value.put(CalendarContract.Calendars.NAME, config.name)
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, config.accountName)
        value.put(
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            config.displayName
        )
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, config.color)
        value.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER
        )
        value.put(CalendarContract.Calendars.VISIBLE, 1)
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        value.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1)
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, config.accountName)
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1)
        value.put(CalendarContract.Calendars.MAX_REMINDERS, config.maxReminders)
        value.put(CalendarContract.Calendars.ALLOWED_REMINDERS, config.getAllowedReminders())
        value.put(
            CalendarContract.Calendars.ALLOWED_AVAILABILITY,
            config.getAllowedAvailability()
        )
        value.put(
            CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES,
            config.getAllowedAttendeeTypes()
        )

        // Marks the caller as a sync adapter for the config's account, as the calendar provider
        // requires for inserting calendar rows.
        val calendarUri = uri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, config.accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, config.accountType)
            .build()
        return try {
            if (hasCalendarPermission(context)) {
                val calendarUri2 = context.contentResolver.insert(calendarUri, value)
                if (calendarUri2 == null) {
                    -1
                } else ContentUris.parseId(calendarUri2)
            } else {
                -2
            }
        } catch (e: Throwable) {
            -1
        }
    }

    /**
     * Completes recognised RRULE templates with dates taken from the event times and returns any
     * other string unchanged. The seven weekly BYDAY templates ending in "UNTIL=" get only
     * getUntilTime(endTime) appended. The two WKST=SU templates first get the month day or week
     * day of firstOneStartTime, then "; UNTIL = " and the until value.
     */
    private fun buildRRule(rRule: String, firstOneStartTime: Long, endTime: Long): String {
        builder.clear()
        if ("FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=MO;UNTIL=".equals(rRule) ||
            "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=TU;UNTIL=".equals(rRule) ||
            "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=WE;UNTIL=".equals(rRule) ||
            "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=TH;UNTIL=".equals(rRule) ||
            "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=FR;UNTIL=".equals(rRule) ||
            "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=SA;UNTIL=".equals(rRule) ||
            "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=SU;UNTIL=".equals(rRule)
        ) {
            builder.append(rRule).append(
                CalendarTimeUtil.getUntilTime(endTime)
            )
            return builder.toString()
        } else if ("FREQ=WEEKLY;INTERVAL=2;WKST=SU;BYMONTHDAY =".equals(rRule)) {
            builder.append(rRule).append(
                CalendarTimeUtil.getMonthDay(firstOneStartTime)
            ).append("; UNTIL = ").append(
                CalendarTimeUtil.getUntilTime(endTime)
            )
            return builder.toString()
        } else if ("FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=".equals(rRule)) {
            builder.append(rRule).append(
                CalendarTimeUtil.getWeekDay(firstOneStartTime)
            ).append("; UNTIL = ").append(
                CalendarTimeUtil.getUntilTime(endTime)
            )
            return builder.toString()
        }
        return rRule
    }

    /**
     * Fills the columns shared by every event: times and texts from the event, the default time
     * zone, default access, tentative status, busy availability and HAS_ALARM = 1.
     */
    private fun putEventValues(event: CalendarEvent, value: ContentValues) {
        value.put(CalendarContract.Events.DTSTART, event.getStartTime())
        value.put(CalendarContract.Events.DTEND, event.getEndTime())
        value.put(CalendarContract.Events.TITLE, event.getTitle())
        value.put(
            CalendarContract.Events.DESCRIPTION,
            event.getDescription()
        )
        value.put(
            CalendarContract.Events.EVENT_LOCATION,
            event.getLocation()
        )
        value.put(
            CalendarContract.Events.EVENT_TIMEZONE,
            TimeZone.getDefault().id
        )
        value.put(
            CalendarContract.Events.ACCESS_LEVEL,
            CalendarContract.Events.ACCESS_DEFAULT
        )
        value.put(
            CalendarContract.Events.STATUS,
            CalendarContract.Events.STATUS_TENTATIVE
        )
        value.put(CalendarContract.Events.HAS_ALARM, 1)
        value.put(
            CalendarContract.Events.AVAILABILITY,
            CalendarContract.Events.AVAILABILITY_BUSY
        )
        // RRULE is written only when the event has one, after expansion with the event's own start
        // and end times.
        if (event.getRRule() != null) {
            val rRule = buildRRule(
                event.getRRule(),
                event.getStartTime(),
                event.getEndTime()
            )
            value.put(CalendarContract.Events.RRULE, rRule)
        }
    }

    /**
     * Returns the event id when a reminder row is written and 0 when getReminderMinutes() is -2.
     * It returns -2 without permission and -1 when the calendar lookup, either insert, or any
     * provider call fails.
     */
    fun addEvent(context: Context, calendarEvent: CalendarEvent): Long {
        if (!hasCalendarPermission(context)) {
            return -2
        }
        val calId = findOrCreateCalendar(context)
        if (calId < 0) {
            return calId
        }
        val uri: Uri = CalendarContract.Events.CONTENT_URI
        val remindersUri: Uri = CalendarContract.Reminders.CONTENT_URI
        // stays 0 when the event is added without a reminder
        var event_id: Long = 0
        val value = ContentValues()
        value.put(CalendarContract.Events.CALENDAR_ID, calId)
        putEventValues(calendarEvent, value)
        return try {
            val newEventUri = context.contentResolver.insert(uri, value)
            if (newEventUri == null) {
                event_id = -1
            } else if (-2 != calendarEvent.getReminderMinutes()) {
                event_id = ContentUris.parseId(newEventUri)
                val reminderValue = ContentValues()
                reminderValue.put(CalendarContract.Reminders.EVENT_ID, event_id)
                reminderValue.put(
                    CalendarContract.Reminders.MINUTES,
                    calendarEvent.getReminderMinutes()
                )
                reminderValue.put(
                    CalendarContract.Reminders.METHOD,
                    CalendarContract.Reminders.METHOD_ALERT
                )
                // If the reminder insert fails, the event row already inserted is kept, but the
                // method reports -1.
                if (context.contentResolver.insert(remindersUri, reminderValue) == null) {
                    event_id = -1
                }
            }
            event_id
        } catch (e: Throwable) {
            -1
        }
    }

    /**
     * addEvent, deleteEvent and insertCalendar all depend on this check of WRITE_CALENDAR alone.
     */
    fun hasCalendarPermission(context: Context): Boolean {
        return context.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Deletes the event row and then its reminder rows. Each delete runs in its own try, so a
     * failure in the first does not stop the second.
     */
    /**
     * The events of one calendar with their ids, texts and times; null when the query fails.
     */
    fun queryEvents(context: Context, calendarId: Long): List<CalendarEvent>? {
        return try {
            context.contentResolver.query(
                CalendarContract.Events.CONTENT_URI, null,
                CalendarContract.Events.CALENDAR_ID + " = ?", arrayOf(calendarId.toString()), null
            )?.use { cursor ->
                val events = ArrayList<CalendarEvent>()
                while (cursor.moveToNext()) {
                    events += CalendarEvent(
                        cursor.getString(cursor.getColumnIndexOrThrow(CalendarContract.Events.TITLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CalendarContract.Events.DESCRIPTION)),
                        cursor.getString(cursor.getColumnIndexOrThrow(CalendarContract.Events.EVENT_LOCATION)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Events.DTSTART)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Events.DTEND)),
                        0, null,
                        cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Events._ID))
                    )
                }
                events
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun deleteEvent(context: Context, eventId: Long): Int {
        if (!hasCalendarPermission(context)) {
            return -2
        }
        val uri: Uri = CalendarContract.Events.CONTENT_URI
        val remindersUri: Uri = CalendarContract.Reminders.CONTENT_URI
        var eventDeletedCount = 0
        var reminderDeletedCount = 0
        // a failed delete counts as nothing deleted
        try {
            // Calendars._ID is the shared _id column, so this selection matches the event's own
            // row.
            eventDeletedCount = context.contentResolver.delete(uri, "(" + CalendarContract.Calendars._ID + " = ?)", arrayOf(eventId.toString()))
        } catch (e: Throwable) {
        }
        try {
            reminderDeletedCount = context.contentResolver.delete(
                remindersUri,
                "(" + CalendarContract.Reminders.EVENT_ID + " = ?)",
                arrayOf(eventId.toString())
            )
        } catch (e: Throwable) {
        }
        // An event with one reminder gives (1 + 1) / 2 = 1; an event without a reminder gives (1 +
        // 0) / 2 = 0.
        return (eventDeletedCount + reminderDeletedCount) / 2
    }

    companion object
}
