/*
 * Refreshes the speed recharge widgets each time the app comes to the foreground, so that a login,
 * a logout or a claimed coupon shows on the desktop.
 */
package com.tencent.gamehelper.speed.widget

import android.app.Activity
import android.app.Application
import android.os.Bundle

object SpeedRechargeWidgetRefreshObserver {
    private var started = 0
    private var observing = false

    @Synchronized
    fun startObserving(application: Application) {
        if (observing) return
        observing = true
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
