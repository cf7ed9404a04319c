package com.tencent.gamehelper.utils.calendar;

// SKELETON
public class CalendarEvent {
}
