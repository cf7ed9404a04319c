/*
 * Forwards each span start and end to both the RMonitor launch monitor and StartupTraceManager;
 * flush prints all collected traces.
 */
package com.tencent.gamehelper.bugly

import com.tencent.rmonitor.launch.AppLaunchMonitor

class RMonitorAppLaunchMonitor : SpanTracer {
    override fun flush() {
        com.tencent.gamehelper.startup.StartupTraceManager.printAll()
    }

    override fun spanEnd(spanName: String) {
        AppLaunchMonitor.getInstance().spanEnd(spanName)
        com.tencent.gamehelper.startup.StartupTraceManager.stopTrace(spanName)
    }

    override fun spanStart(spanName: String, parentSpan: String?) {
        AppLaunchMonitor.getInstance().spanStart(spanName, parentSpan)
        // A null parent is recorded as "root" only for StartupTraceManager; RMonitor receives the
        // null unchanged.
        com.tencent.gamehelper.startup.StartupTraceManager.startTrace(spanName, parentSpan ?: "root")
    }
}
