/*
 * Receives a click on the speed recharge widget: records the click, stores it as the pending
 * widget action for the app to carry out, and opens the app. The calendar button's actions stay
 * here instead: they ask for the calendar permissions when missing, then add the coupon's expiry
 * event (its description holds the code id, as SpeedMallCalendar reads it back), mark the coupon
 * subscribed and refresh the widgets.
 */
package com.tencent.gamehelper.speed.widget

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.tencent.gamehelper.manager.EventRemainderHelper
import com.tencent.gamehelper.utils.PermissionUtils
import com.tencent.gamehelper.utils.calendar.CalendarEvent

class SpeedRechargeWidgetActionActivity : Activity() {
    private val calendarPermissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    private lateinit var action: PendingWidgetAction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent
        action = PendingWidgetAction(
            action = extras.getStringExtra("widget_action").orEmpty(),
            couponId = extras.getStringExtra("coupon_id"),
            expireAt = extras.getLongExtra("expire_at", 0L),
            widgetId = extras.getIntExtra("app_widget_id", 0),
            trackingId = extras.getStringExtra("tracking_id").orEmpty(),
            mallJumpUrl = extras.getStringExtra("mall_jump_url").orEmpty(),
            accountUin = extras.getStringExtra("account_uin").orEmpty()
        )
        SpeedWidgetTracker.trackClick(action.action, action.couponId, action.trackingId, action.widgetId)
        if (action.action == "calendar" || action.action == "calendar_permission") {
            if (!PermissionUtils.checkPermissions(this, *calendarPermissions)) {
                requestPermissions(calendarPermissions, 1)
                return
            }
            subscribeCalendar()
        } else {
            SpeedRechargeWidgetRepository.savePendingAction(this, action)
            packageManager.getLaunchIntentForPackage(packageName)?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(it)
            }
        }
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) subscribeCalendar()
        else SpeedRechargeWidgetProvider.refreshAll(applicationContext)
        finish()
    }

    /** "calendar" carries the coupon's code id, "calendar_permission" its id: either finds it in the widget's snapshot. */
    private fun subscribeCalendar() {
        val coupon = SpeedRechargeWidgetRepository.loadState(this)?.coupons
            ?.firstOrNull { it.id == action.couponId || it.codeId == action.couponId }
        if (coupon != null && coupon.codeId.isNotEmpty()
            && SpeedMallCalendar.getCalendarStatus(this, coupon.codeId) != SpeedCalendarStatus.SUBSCRIBED) {
            val event = CalendarEvent("飞车点券即将到期", "¥${coupon.amount}·满${coupon.threshold}可用 券码${coupon.codeId}", "",
                coupon.expireAt, coupon.expireAt, 24 * 60, null, 0)
            val eventId = EventRemainderHelper.getProvider()?.addEvent(this, event) ?: -1
            if (eventId >= 0) SpeedRechargeWidgetRepository.markSubscribed(this, action.accountUin, coupon.id, eventId)
        }
        SpeedRechargeWidgetProvider.refreshAll(applicationContext)
    }
}
