/*
 * Immutable snapshot of login, role, links and coupons that the widget renders.
 */
package com.tencent.gamehelper.speed.widget

data class SpeedRechargeWidgetState(
    val isLoggedIn: Boolean,
    val coupons: List<SpeedCoupon>,
    val roleName: String = "",
    val accountUin: String = "",
    val rechargeUrl: String = "",
    val mallUrl: String = ""
)
