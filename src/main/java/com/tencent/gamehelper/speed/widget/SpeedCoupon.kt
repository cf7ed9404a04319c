/*
 * One coupon shown in the widget; SpeedCouponRepository fills amount, threshold, status and
 * expireAt in milliseconds, with 0 meaning no expiry.
 */
package com.tencent.gamehelper.speed.widget

data class SpeedCoupon(
    val id: String,
    val amount: Int,
    val threshold: Int,
    val expireAt: Long,
    val status: SpeedCouponStatus,
    val mallJumpUrl: String = "",
    val batchId: String = "",
    val calendarStatus: SpeedCalendarStatus = SpeedCalendarStatus.UNKNOWN,
    val codeId: String = "",
    val calendarEventId: Long? = null
)
