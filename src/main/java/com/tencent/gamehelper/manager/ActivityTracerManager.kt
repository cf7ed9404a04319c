/*
 * Builds sampled page tracers for activities and hooks them into the application lifecycle.
 * initTracer registers a TracerActivityLifeCycleCallback and stores the debug flag, which
 * createDefaultConfig turns into the traceEnabled setting. Each tracer reads a sampling rate from
 * remote config and forwards its events to GameStat after copying the parameters into Properties.
 */
package com.tencent.gamehelper.manager

import android.app.Application
import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.gamehelper.pagetracer.PageTracer
import com.tencent.gamehelper.pagetracer.SampledPageTracer
import com.tencent.gamehelper.screencoverage.ScreenCoverageConfig
import com.tencent.gamehelper.stat.GameStat
import java.util.Properties

object ActivityTracerManager {
    private var isDebug = false

    fun createDefaultConfig(): ScreenCoverageConfig = ScreenCoverageConfig(traceEnabled = isDebug)

    fun createTracer(pageName: String): PageTracer {
        val config = createDefaultConfig()
        return createTracerWithConfig(pageName, config)
    }

    fun createTracerWithConfig(pageName: String, screenCoverageConfig: ScreenCoverageConfig): PageTracer {
        // A missing PageTracerSamplingRate value falls back to 0f.
        val samplingRate = RDeliveryManager.getFloat("PageTracerSamplingRate", 0f)
        return SampledPageTracer(pageName, screenCoverageConfig, samplingRate) { eventCode, params ->
            val properties = Properties()
            properties.putAll(params)
            GameStat.sendEventWithDefaultContext(eventCode, properties)
        }
    }

    fun initTracer(application: Application, isDebug: Boolean) {
        application.registerActivityLifecycleCallbacks(TracerActivityLifeCycleCallback())
        this.isDebug = isDebug
    }
}
