/*
 * Runs the app's module initialisers one after another on the calling thread. Each one is timed
 * inside a launch-monitor span nested under the t1.app.base span. Tasks run in array order, and
 * each duration is measured with the monotonic clock and logged.
 */
package com.tencent.gamehelper.bridge

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.tencent.gamehelper.bugly.GHAppLaunchMonitor
import com.tencent.gamehelper.bridge.share.ShareChannelRegistry
import com.tencent.gamehelper.bridge.storage.StorageInitializer
import com.tencent.gamehelper.log.LogReporterInitor

object GameHelperModulesInitor {

    @JvmStatic
    fun initAll(context: Context?) {
        GHAppLaunchMonitor.startSpan("t1.app.base", "t1.app")

        // The order of this array is the run order. context may be null and is passed to each init
        // unchanged.
        val tasks = arrayOf(
            ModulesInitTask("baseUIModules") { BaseUiBridge.install(context) },
            ModulesInitTask("baseModules") { BaseModulesInitor.init(context) },
            ModulesInitTask("compatStorage") { StorageInitializer.init(context) },
            ModulesInitTask("compatSkin") { SkinBridge.install() },
            ModulesInitTask(
                "share"
            ) { ShareChannelRegistry.registerShareChannels(context) },
            ModulesInitTask("netScene") { NetworkBridgeRegistrar.register(context) },
            ModulesInitTask("moment") { FragmentBridgeRegistrar.register() },
            ModulesInitTask("chat") { AppFeatureBridge.install(context) },
            ModulesInitTask("pay") { PayBridgeRegistrar.register() },
            ModulesInitTask("info") { WebBridgeRegistrar.register(context) },
            ModulesInitTask("logReporter") { LogReporterInitor.init(context) },
        )

        // Nothing catches exceptions here. A throwing init ends initAll, which skips the remaining
        // tasks and the pending endSpan calls.
        for (task in tasks) {
            // elapsedRealtime is monotonic, so the logged time is not affected by wall-clock
            // changes.
            val startTime = SystemClock.elapsedRealtime()
            val spanName = "t1.app.base.${task.taskName}"
            GHAppLaunchMonitor.startSpan(spanName, "t1.app.base")
            task.init()

            GHAppLaunchMonitor.endSpan(spanName)
            val endTime = SystemClock.elapsedRealtime()
            val timeSpent = endTime - startTime
            Log.i("GHPModulesInitor", "Task $spanName executed in $timeSpent ms")
        }

        GHAppLaunchMonitor.endSpan("t1.app.base")
    }
}
