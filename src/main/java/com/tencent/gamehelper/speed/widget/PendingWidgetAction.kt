/*
 * Describes one widget action awaiting handling, tied to a coupon, widget, tracking id and
 * account.
 */
package com.tencent.gamehelper.speed.widget

data class PendingWidgetAction(
    val action: String,
    val couponId: String?,
    val expireAt: Long,
    val widgetId: Int,
    val trackingId: String,
    val mallJumpUrl: String = "",
    val accountUin: String = ""
)
