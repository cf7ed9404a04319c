/*
 * Coupon states; only USABLE coupons are checked against the calendar.
 */
package com.tencent.gamehelper.speed.widget

/**
 * 飞车券中心卡包中的券状态。
 */
enum class SpeedCouponStatus {
    CLAIMABLE,
    USABLE
}
