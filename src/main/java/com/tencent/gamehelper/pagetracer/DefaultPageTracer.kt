/*
 * Times one page from request, through display and data loading, to a screen-coverage check, and
 * then reports the result. Each lifecycle hook records a named stage once through the base class's
 * elapsedTime. Either start() or setTracking(true) launches the ScreenCoverageTracer on the view
 * passed to bindView. That tracer's onFinish callback ends tracking as ready or timed out, which
 * runs stop() and the single report. The report extras come from the coverage tracer's last result
 * and its counters.
 */
package com.tencent.gamehelper.pagetracer

import android.os.SystemClock
import android.view.View
import com.tencent.gamehelper.screencoverage.ScreenCoverageConfig
import com.tencent.gamehelper.screencoverage.ScreenCoverageTracer
import java.lang.ref.WeakReference

/**
 * 默认页面性能跟踪器
 *
 * 职责：
 * - 跟踪页面生命周期：请求 → 显示 → 业务数据加载 → 屏幕覆盖率检测
 * - 页面请求结束或业务层调用 setTracking(true) 时启动屏幕覆盖率检测
 * - 通过 ScreenCoverageTracer 进行屏幕覆盖率检测
 * - 覆盖率检测完成后结束跟踪并上报埋点数据
 */
class DefaultPageTracer(
    /** 页面名称 */
    private val pageName: String,
    /** 屏幕覆盖率检测配置参数，包含配置参数和调试开关 */
    private val screenCoverageConfig: ScreenCoverageConfig,
    /** 上报回调，参数为 (traceEventId, 上报数据Map) */
    onReport: ((traceEventId: String, reportMap: Map<String, Any?>) -> Unit)?
) : AbstractPageTracer(pageName, screenCoverageConfig.traceEventId, onReport) {

    // 页面请求是否已结束
    private var requestEnded = false
    // 页面请求是否已开始
    private var requestStarted = false
    // 页面显示（获得焦点）标记
    private var pageShown = false
    // 页面加载/业务数据加载是否已开始
    private var loadStarted = false
    // 屏幕覆盖率检测是否已启动
    private var coverageStarted = false

    // 页面显示耗时（毫秒）
    private var showCost: Long = 0

    // 页面请求耗时（毫秒）
    private var requestCost: Long = 0

    // 待检测屏幕覆盖率的 View
    private var viewRef = WeakReference<View>(null)

    /**
     * 屏幕覆盖率检测器（内部持有，不对外暴露）
     */
    private val coverageTracer = ScreenCoverageTracer(pageName, screenCoverageConfig,
        callback = { forceFinish -> onCoverageFinish(forceFinish) })

    /** 页面请求开始，只执行一次 */
    override fun resume() {
        // If no stage was recorded before this one, it sets the base start time and reports a cost
        // of 0; later calls are ignored.
        if (requestStarted) return
        requestStarted = true
        elapsedTime("page_request_start")
    }

    /** 页面请求结束，只执行一次。会尝试启动屏幕覆盖率检测。 */
    override fun start() {
        if (requestEnded) return
        requestEnded = true
        // The cost is measured from the first recorded stage; for example, resume at 1000 ms and
        // start at 1300 ms gives a requestCost of 300.
        requestCost = elapsedTime("page_request_end")
        tryStartCoverage()
    }

    /** 页面显示时调用，只执行一次，记录页面显示耗时。 */
    override fun onFocusGained() {
        if (pageShown) return
        pageShown = true
        showCost = elapsedTime("page_show")
    }

    /**
     * 页面开始加载，只执行一次
     * @param isSetFinished 为 true 时尝试启动屏幕覆盖率检测
     */
    override fun setTracking(isSetFinished: Boolean) {
        // The flag is set even when isSetFinished is false, so a later setTracking(true) is
        // ignored and coverage then starts only through start().
        if (loadStarted) return
        loadStarted = true
        elapsedTime("page_load_start")
        if (isSetFinished) {
            tryStartCoverage()
        }
    }

    /**
     * 设置页面标识
     * @param tag 页面标识
     */
    override fun markPage(tag: String) {
        // Changes the name used for the report's page_name and for stages recorded from now on;
        // stages already recorded keep the old name, so the same stage name under the new name is
        // counted again.
        val newViewTag = "$pageName($tag)"
        coverageTracer.viewTag = newViewTag
        pageTracerName = newViewTag
        updateTag()
    }

    /**
     * 关联用于屏幕覆盖率检测的 View
     */
    override fun bindView(view: View) {
        viewRef = WeakReference(view)
    }

    /** 
     * 计算总耗时：优先使用屏幕覆盖率检测到的最终时间戳，若尚未检测则使用当前时间
     */
    override fun getTotalCost(): Long {
        // When a coverage result exists, its timestamp is the end point; otherwise the cost keeps
        // growing with the current time.
        val endTime = coverageTracer.getLastResult()?.timestamp ?: SystemClock.elapsedRealtime()
        return endTime - getStartTime()
    }

    /** 扩展字段：showCost、requestCost、coverageX/Y、计算耗时统计、计算次数、调试模式标记 */
    override fun getExtraReport(): Array<Pair<String, Any?>> {
        // Here total_cost is the base class's time since start at the moment of reporting, while
        // the report's cost entry comes from the override above; the coverage values default to
        // 0.0 when there is no result.
        return arrayOf(
            "show_cost" to showCost,
            "request_cost" to requestCost,
            "total_cost" to super.getTotalCost(), // 使用父类从开始到当前的耗时
            "coverage_x" to (coverageTracer.getLastResult()?.x ?: 0.0),
            "coverage_y" to (coverageTracer.getLastResult()?.y ?: 0.0),
            "total_cal_cost" to coverageTracer.getTotalCalcCost(),
            "total_cal_times" to coverageTracer.getFrameCount(),
            "max_cal_cost" to coverageTracer.getMaxCalcCost(),
            "min_cal_cost" to coverageTracer.getMinCalcCost(),
            "is_debug" to if (screenCoverageConfig.traceEnabled) 1 else 0
        )
    }

    // ==================== 内部方法 ====================

    /**
     * 屏幕覆盖率检测完成回调
     * @param forceFinish true 表示检测超时强制结束，false 表示检测正常完成
     */
    private fun onCoverageFinish(forceFinish: Boolean) {
        // The finish is recorded as a stage before finishReady or finishTimeout stops the tracer,
        // because no stages are recorded once it has stopped.
        elapsedTime("page_coverage_finish")
        if (forceFinish) {
            // 检测超时
            finishTimeout()
        } else {
            // 检测正常完成
            finishReady()
        }
    }

    /** 尝试启动屏幕覆盖率检测，同一页面生命周期内只执行一次，防止重复启动*/
    private fun tryStartCoverage() {
        if (coverageStarted) return
        // With no bound view, or once the view has been collected, the flag stays false, so a
        // later trigger can still start the check.
        val view = viewRef.get() ?: return
        coverageStarted = true
        coverageTracer.start(view)
    }

    /** 停止屏幕覆盖率检测 */
    override fun stop() {
        // The report is built inside super.stop(), so the coverage statistics are read before the
        // coverage tracer is stopped.
        super.stop()
        coverageTracer.stop()
    }
}
