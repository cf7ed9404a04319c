/*
 * One event of the system calendar: its texts, start and end (ms), how many minutes before it the
 * reminder fires (-2 for none), its repeat rule, and its id once stored.
 */
package com.tencent.gamehelper.utils.calendar;

public class CalendarEvent {
    private final String title;
    private final String description;
    private final String location;
    private final long startTime;
    private final long endTime;
    private final int reminderMinutes;
    private final String rRule;
    private final long eventId;

    public CalendarEvent(String title, String description, String location, long startTime, long endTime,
                         int reminderMinutes, String rRule, long eventId) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.reminderMinutes = reminderMinutes;
        this.rRule = rRule;
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getReminderMinutes() {
        return reminderMinutes;
    }

    public String getRRule() {
        return rRule;
    }

    public long getEventId() {
        return eventId;
    }
}
