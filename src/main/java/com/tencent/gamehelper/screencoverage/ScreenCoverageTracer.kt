/*
 * Detects when a page has finished loading by sampling screen coverage once per frame. start posts
 * a Choreographer frame callback. doFrame waits until the root view is on screen, records the
 * elapsed time and hands the work to a background thread. There, run computes coverage, updates
 * the cost statistics, and then either reports through result or posts another frame callback on
 * the main thread. The loop ends when coverage reports covered, when the timeout or frame limit is
 * reached, or when stop clears the view reference.
 */
package com.tencent.gamehelper.screencoverage

import android.os.SystemClock
import android.view.Choreographer
import android.view.View
import com.tencent.common.log.TLog
import com.tencent.common.util.thread.MainThreadHandler
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

internal class ScreenCoverageTracer(
    var viewTag: String,
    private val config: ScreenCoverageConfig,
    private val callback: (timeOut: Boolean) -> Unit
) : Choreographer.FrameCallback, Runnable {
    private val tag = "ScreenCoverageTracer"
    /**
     * debugEnabled becomes traverseChildren, so child nodes are linked only when debugging is on.
     */
    private val coverage = ScreenCoverage(config.model, config.debugEnabled, config.nodeGenerator)
    /**
     * The view is held weakly; once it is collected, doFrame and run do nothing and the loop
     * stops.
     */
    private var rootViewRef: WeakReference<View> = WeakReference(null)
    private var startTime = 0L
    private var totalCalcCost = 0L
    private var maxCalcCost = 0L
    private var minCalcCost = 0L
    private var frameCount = 0
    private var loadCost = 0L
    private var frameElapsed = 0L
    private var tracing = false
    private var finished = false
    private var lastResult: TouchPoint? = null

    companion object {
        /**
         * The executor is shared by every tracer, so calculations for different pages run one at a
         * time, in the order they were submitted.
         */
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    }

    private fun isSameResult(pt1: TouchPoint, pt2: TouchPoint): Boolean {
        // Two results count as the same when the squared distance between their x and y values is
        // at most 0.001. For example, (0.5, 0.5) and (0.52, 0.51) give 0.0004 + 0.0001 = 0.0005,
        // so they match.
        return (pt1.x - pt2.x).pow(2) +
                (pt1.y - pt2.y).pow(2) <= 0.001
    }

    /**
     * lastResult, finished and loadCost are left unchanged here.
     */
    private fun reset() {
        totalCalcCost = 0L
        maxCalcCost = 0L
        minCalcCost = 0L
        frameCount = 0
        startTime = SystemClock.elapsedRealtime()
    }

    /**
     * A covered result always replaces the stored one. An uncovered result replaces it only when
     * it has moved by more than the isSameResult tolerance. The first result is always stored.
     */
    private fun updateLastResult(result: TouchPoint) {
        if (result.down) {
            lastResult = result
        } else {
            lastResult?.let { other ->
                if (!isSameResult(result, other)) {
                    lastResult = result
                }
            }
        }
        if (lastResult == null) {
            lastResult = result
        }
    }

    fun getTotalCalcCost(): Long {
        return totalCalcCost
    }

    fun getMaxCalcCost(): Long {
        return maxCalcCost
    }

    fun getMinCalcCost(): Long {
        return minCalcCost
    }

    fun getFrameCount(): Int {
        return frameCount
    }

    fun getLastResult(): TouchPoint? {
        return lastResult
    }

    override fun doFrame(frameTimeNanos: Long) {
        rootViewRef.get()?.let {
            // While the view is not yet on screen, the tracer waits for the next frame without
            // computing anything.
            if (!it.isOnScreen()) {
                Choreographer.getInstance().postFrameCallback(this)
            } else {
                // Time from start to this frame; it is reported as the load cost if this
                // calculation finds the screen covered.
                frameElapsed = SystemClock.elapsedRealtime() - startTime
                executor.execute(this)
            }
        }
    }

    /**
     * finished stays true, so later calls to start on this instance do nothing. The callback runs
     * on the main thread, receiving true for a timeout.
     */
    fun result(isTimeOut: Boolean) {
        finished = true
        MainThreadHandler.runTaskOnMainThread { callback.invoke(isTimeOut) }
    }

    fun start(rootView: View) {
        if (!finished && !tracing) {
            rootViewRef = WeakReference(rootView)
            tracing = true
            TLog.i(tag, "page($viewTag) load start")
            reset()
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    /**
     * Clearing the reference means a calculation already queued on the executor finds no view and
     * exits.
     */
    fun stop() {
        tracing = false
        rootViewRef = WeakReference(null)
        Choreographer.getInstance().removeFrameCallback(this)
    }

    override fun run() {
        rootViewRef.get()?.let {
            // This counts calculations, not rendered frames, because frames skipped while the view
            // is off screen never reach here.
            frameCount++
            val ret = coverage.calculate(it)
            updateLastResult(ret)
            val calcCost = coverage.getCostMillis()
            totalCalcCost += calcCost
            maxCalcCost = max(calcCost, maxCalcCost)
            // A zero minCalcCost is taken as no sample yet, so the current cost is used. For
            // example, costs of 4 then 2 leave the minimum at 4, then 2.
            minCalcCost = min(
                calcCost,
                if (minCalcCost > 0L) minCalcCost else calcCost
            )
            // Measured from start, so it includes any time spent waiting for the view to come on
            // screen.
            val elapsed = SystemClock.elapsedRealtime() - startTime
            if (ret.down) { // 加载完成
                loadCost = frameElapsed
                TLog.i(
                    tag,
                    "page($viewTag) load finish, cost:$loadCost, calCost:$totalCalcCost"
                )
                result(false)
                return
            } else {
                // Either limit ends tracing as a timeout; with the defaults, that is 50
                // calculations or ten seconds.
                if (elapsed > config.timeoutMillis ||
                    frameCount >= config.maxFrameCount) {
                    TLog.w(
                        tag,
                        "page($viewTag) load time out, cost:$elapsed, count: $frameCount"
                    )
                    loadCost = elapsed
                    result(true)
                    return
                }
            }
            // After stop, tracing is false and no further frame is posted. The posting goes
            // through the main thread because run is on the executor thread.
            if (tracing) {
                MainThreadHandler.runTaskOnMainThread {
                    Choreographer.getInstance().postFrameCallback(this)
                }
            }
        }
    }
}
