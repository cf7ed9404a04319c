/*
 * Reports widget exposure and click events through GameStat and sends each event twice: once under
 * the widget module's own event name, and once under a fixed event id that, for clicks, is chosen
 * by action.
 */
package com.tencent.gamehelper.speed.widget

import com.tencent.gamehelper.stat.GameStat
import java.util.Properties

internal object SpeedWidgetTracker {
    private const val MODULE_NAME = "1003"

    fun trackExposure(is4x4: Boolean, state: SpeedRechargeWidgetState) {
        val properties = Properties().apply {
            setProperty("source", "widget")
            setProperty("widgetSize", if (is4x4) "4x4" else "4x2")
            setProperty("loginState", if (state.isLoggedIn) "logged_in" else "logged_out")
            // couponCount counts coupons with no expiry or an expiry still in the future, so it
            // can be smaller than the list size.
            setProperty("couponCount", state.coupons.count { it.expireAt <= 0L || it.expireAt > System.currentTimeMillis() }.toString())
            setProperty("gameId", MODULE_NAME)
        }
        // The first report gets a copy of the properties, so each of the two calls receives its
        // own object.
        GameStat.reportEventWithProperties("${MODULE_NAME}_widget", "exposure", Properties().apply { putAll(properties) })
        GameStat.reportEventWithProperties("1000", "180015", properties)
    }

    fun trackClick(action: String, couponId: String?, trackingId: String, widgetId: Int) {
        val properties = Properties().apply {
            setProperty("source", "widget")
            setProperty("action", action)
            setProperty("couponId", couponId.orEmpty())
            setProperty("trackingId", trackingId)
            setProperty("widgetId", widgetId.toString())
            setProperty("gameId", MODULE_NAME)
        }
        GameStat.reportEventWithProperties("${MODULE_NAME}_widget", "click", Properties().apply { putAll(properties) })
        // Actions other than these five get only the module-level click report.
        when (action) {
            "claim" -> GameStat.reportEventWithProperties("1000", "180018", properties)
            "use" -> GameStat.reportEventWithProperties("1000", "180019", properties)
            "recharge", "mall" -> GameStat.reportEventWithProperties("1000", "180017", properties)
            "login" -> GameStat.reportEventWithProperties("1000", "180016", properties)
        }
    }
}
