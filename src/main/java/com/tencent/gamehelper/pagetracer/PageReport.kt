/*
 * Measures the time from construction to reportLoadTime on the elapsedRealtime clock, and posts it
 * as a PageLoadTimeV2 event along with the page name.
 */
package com.tencent.gamehelper.pagetracer

import android.os.SystemClock
import com.tencent.common.log.TLog
import com.tencent.common.util.MtaHelper
import com.tencent.gamehelper.global.AppContextHolder

/**
 * 页面耗时上报类
 * 仅负责记录从构造到 reportLoadTime 调用的总耗时
 */
class PageReport(val pageName: String) {
    
    private val startTime = SystemClock.elapsedRealtime()
    
    /**
     * 上报页面加载总耗时
     */
    fun reportLoadTime() {
        // Each call measures from construction again, so a second call posts a larger total rather
        // than a new interval.
        val cost = SystemClock.elapsedRealtime() - startTime
        TLog.d("PageLauncherMonitor", "$pageName loadTime:$cost")
        val context = AppContextHolder.getContext()
        val params = mutableMapOf<String, String>()
        params["page_name"] = pageName
        params["cost_appear"] = cost.toString()
        MtaHelper.postEventMap(context, "PageLoadTimeV2", params, false)
    }
}
