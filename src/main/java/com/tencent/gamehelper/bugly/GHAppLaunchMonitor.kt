/*
 * Routes launch-span start, end and flush calls to a tracer that is chosen once, on first use, by
 * whether this is the main process. After disable, every later call returns at once. The volatile
 * flag lets a disable on one thread be seen by the others.
 */
package com.tencent.gamehelper.bugly

import com.tencent.bible.utils.ProcessUtils
import com.tencent.wegame.common.context.ContextHolder

object GHAppLaunchMonitor {
    @Volatile
    private var disabled = false
    // Launch spans are only reported from the main process.
    private val agent: SpanTracer by lazy {
        if (ProcessUtils.isMainProcess(ContextHolder.getContext())) {
            RMonitorAppLaunchMonitor()
        } else {
            NoOpAppLaunchMonitor()
        }
    }

    @JvmStatic
    fun disable() {
        // Nothing resets the flag, so disabling lasts for the rest of the process.
        disabled = true
    }

    @JvmStatic
    fun finishLaunch() {
        if (disabled) return
        agent.flush()
    }

    @JvmStatic
    fun endSpan(spanName: String) {
        if (disabled) return
        agent.spanEnd(spanName)
    }

    @JvmStatic
    fun startSpan(spanName: String, parentSpan: String?) {
        if (disabled) return
        agent.spanStart(spanName, parentSpan)
    }
}
