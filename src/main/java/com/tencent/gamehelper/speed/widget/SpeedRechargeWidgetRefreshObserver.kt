/*
 * Refreshes the speed recharge widgets on each login and logout, each change of the stored roles, and
 * each time the app comes to the foreground, so that the account, its role and a claimed coupon show
 * on the desktop.
 */
package com.tencent.gamehelper.speed.widget

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId

object SpeedRechargeWidgetRefreshObserver {
    private var started = 0
    private var observing = false
    private var accountHelper: EventHandleHelper? = null

    @Synchronized
    fun startObserving(application: Application) {
        if (observing) return
        observing = true
        accountHelper = EventCenter.newHelper()
            .registerEventIds(EventId.ON_PLATFORM_ACCOUNT_LOGIN, EventId.ON_PLATFORM_ACCOUNT_LOGOUT,
                EventId.ON_STG_ROLE_ADD, EventId.ON_STG_ROLE_MOD, EventId.ON_STG_ROLE_DEL)
            .addEventIdHandler { _: EventId, _: Any? -> SpeedRechargeWidgetProvider.refreshAll(application) }
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (started++ == 0) SpeedRechargeWidgetProvider.refreshAll(application)
            }

            override fun onActivityStopped(activity: Activity) {
                if (started > 0) started--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
