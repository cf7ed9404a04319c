/*
 * Bundles the tuning values for page-load coverage tracing. The two thresholds are only passed
 * into the default ViewTreeCoverageTracker, so they have no effect when a custom model is
 * supplied.
 */
package com.tencent.gamehelper.screencoverage

import android.view.View

class ScreenCoverageConfig(
    val enabled: Boolean = true,
    private val coverageThreshold: Float = 0.8f,
    private val stopThreshold: Float = 0.5f,
    val maxFrameCount: Int = 50,
    val timeoutMillis: Long = 10 * 1000,
    val debugEnabled: Boolean = false,
    val traceEnabled: Boolean = false,
    val traceEventId: String = "PageLoadTraceTime",
    val model: CoverageSource = ViewTreeCoverageTracker(
        coverageThreshold,
        stopThreshold,
    ),
    val nodeGenerator: (view: View) -> CoverageHandle = { createNode(it) }
) {
    companion object
}
