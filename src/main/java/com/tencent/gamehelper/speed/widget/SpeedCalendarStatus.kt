/*
 * Outcomes a calendar lookup can report for a single coupon.
 */
package com.tencent.gamehelper.speed.widget

/**
 * 飞车券的日历订阅状态。
 */
enum class SpeedCalendarStatus {
    UNKNOWN,
    UNAUTHORIZED,
    PENDING,
    SUBSCRIBED
}
