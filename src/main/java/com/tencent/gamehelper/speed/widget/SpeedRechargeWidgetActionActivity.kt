/*
 * Receives a click on the speed recharge widget: records the click, stores it as the pending
 * widget action for the app to carry out, and opens the app.
 */
package com.tencent.gamehelper.speed.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class SpeedRechargeWidgetActionActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent
        val action = PendingWidgetAction(
            action = extras.getStringExtra("widget_action").orEmpty(),
            couponId = extras.getStringExtra("coupon_id"),
            expireAt = extras.getLongExtra("expire_at", 0L),
            widgetId = extras.getIntExtra("app_widget_id", 0),
            trackingId = extras.getStringExtra("tracking_id").orEmpty(),
            mallJumpUrl = extras.getStringExtra("mall_jump_url").orEmpty(),
            accountUin = extras.getStringExtra("account_uin").orEmpty()
        )
        SpeedWidgetTracker.trackClick(action.action, action.couponId, action.trackingId, action.widgetId)
        SpeedRechargeWidgetRepository.savePendingAction(this, action)
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it)
        }
        finish()
    }
}
