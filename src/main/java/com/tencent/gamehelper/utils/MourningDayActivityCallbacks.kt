/*
 * An activity lifecycle hook that grays every newly created activity. When MourningDayManager
 * reports the All mode, it applies the gray filter to the window's decor view during
 * onActivityCreated.
 */
package com.tencent.gamehelper.utils

import android.app.Activity
import android.os.Bundle
import com.tencent.bible.app.ActivityLifecycleDispatcher.ActivityLifecycleAdapter
import com.tencent.common.log.TLog

class MourningDayActivityCallbacks : ActivityLifecycleAdapter() {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (MourningDayManager.INSTANCE.getMourningMode() == MourningDayMode.All) {
            TLog.i("GrayFilter", "enable mourningDayMode for activity:$activity")
            MourningDayManager.INSTANCE.applyGrayFilter(activity.window.decorView)
        }
    }
}
