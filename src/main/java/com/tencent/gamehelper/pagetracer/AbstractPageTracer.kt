/*
 * Provides the shared timing and reporting for page tracers. elapsedTime records each distinct
 * stage once. The first call sets the start time and moves the state from LOAD_PREPARE to LOADING,
 * and later stages are measured from that time. finishReady, finishTimeout and stop end tracing,
 * fix the final state and send one report through onReport, with the subclass extras added.
 */
package com.tencent.gamehelper.pagetracer

import android.os.SystemClock
import com.tencent.common.log.TLog

/**
 * 页面性能跟踪器抽象基类
 * 实现 PageTracer 通用的阶段计时、生命周期管理及上报逻辑。
 * @param pageTracerName 页面名称（用作上报标识）
 * @param traceEventId 上报事件名称
 * @param onReport 上报回调
 */
abstract class AbstractPageTracer(
    /** 页面名称 */
    protected var pageTracerName: String,
    /** 上报事件 ID */
    private val traceEventId: String,
    /** 上报回调，参数为 (traceEventId, 上报数据Map) */
    private val onReport: ((traceEventId: String, reportMap: Map<String, Any?>) -> Unit)?
) : PageTracer {
    // 上报 TAG
    private var tag = "PageTracer($pageTracerName)"

    /** 页面状态机：初始为准备状态 */
    private var state = PageTracerState.LOAD_PREPARE

    /** 监测是否已停止，停止后不再记录阶段 */
    private var isStopped = false
    
    /** 是否已上报，防止多重上报 */
    private var hasReported = false

    // 已记录的耗时阶段列表
    private val stageList = mutableListOf<PageStage>()
    
    // 性能监测总开始时间
    private var startTime: Long = 0
    
    /**
     * 结束监测，仅执行一次性能数据上报
     */
    private fun report() {
        // Guards against repeated stop() calls, such as finishReady or finishTimeout followed by
        // an outer stop().
        if (hasReported) return
        hasReported = true
        
        val cost = getTotalCost()
        val totalCost = elapsedSinceStart()

        val stateValue = getLoadStateCode()

        // The extra pairs are spread last, so a subclass key equal to a base key replaces the base
        // value.
        val reportMap = mutableMapOf(
            "page_name" to pageTracerName,
            "page_type" to "android",
            "cost" to cost,
            "state" to stateValue,
            "stage" to stageList.toString(),
            *getExtraReport()
        )

        TLog.i(tag, "trace $pageTracerName end, cost:$cost, totalCost:$totalCost, reportMap:$reportMap")
        onReport?.invoke(traceEventId, reportMap)
    }
    
    /**
     * 获取状态码转义
     */
    private fun getLoadStateCode(): Int {
        // report() runs only from stop(), which always leaves the state as READY, TIMEOUT or
        // FAILED, so the reported code is 0, 1 or 2.
        return when (state) {
            PageTracerState.LOAD_READY -> 0
            PageTracerState.LOAD_TIMEOUT -> 1
            PageTracerState.LOAD_FAILED -> 2
            else -> 3 // LOAD_PREPARE, LOADING
        }
    }
    
    /**
     * 获取性能监测开始的时间戳
     * @return startTime
     */
    protected fun getStartTime(): Long {
        return startTime
    }

    /**
     * 记录某个关键阶段的耗时
     * 首次调用会触发性能监测“计时”的开始
     * @param stageName 阶段标识
     */
    override fun elapsedTime(stageName: String): Long {
        // Returns 0 once tracing has stopped, and for a stage name that is already recorded.
        var cost: Long = 0
        // 如果监测已停止，则不再记录阶段
        if (isStopped) return cost
        
        val stage = PageStage(pageTracerName, stageName)
        // 防重统计：相同名称的阶段只记录一次
        if (!stageList.contains(stage)) {
            // For the first stage both ends are read at almost the same moment, so its cost is
            // about 0; a stage recorded later at start plus 250 ms gets 250.
            val startTime = if (state == PageTracerState.LOAD_PREPARE) {
                // 性能监测初始化，首个阶段耗时为0
                SystemClock.elapsedRealtime()
            } else {
                // 获取性能监测开始的时间戳，用于计算耗时
                this.startTime
            }
            cost = stage.finishStage(startTime)
            stageList.add(stage)
        }
        // This runs after the stage is recorded, so the first stage is timed against its own clock
        // reading rather than the unset start time of 0.
        if (state == PageTracerState.LOAD_PREPARE) {
            // 记录性能监测开始时间
            startTime = SystemClock.elapsedRealtime()
            state = PageTracerState.LOADING
        }
        return cost
    }
    
    /**
     * 从性能监测开始到当前的耗时
     */
    private fun elapsedSinceStart(): Long {
        return SystemClock.elapsedRealtime() - startTime
    }

    /**
     * 计算性能监测开始到结束的总时长
     */
    open fun getTotalCost(): Long {
        return elapsedSinceStart()
    }

    /**
     * 扩展性能统计信息接口（子类可覆盖，用于上报特定的业务子指标）
     */
    open fun getExtraReport(): Array<Pair<String, Any?>> = emptyArray()

    /**
     * 标记业务逻辑主动完成（如屏幕覆盖率检测完成）
     */
    fun finishReady() {
        // Only a tracer that recorded at least one stage can become READY; otherwise stop() marks
        // it FAILED.
        if (state == PageTracerState.LOADING) {
            state = PageTracerState.LOAD_READY
        }
        stop()
    }

    /**
     * 标记监测发生超时
     */
    fun finishTimeout() {
        if (state == PageTracerState.LOADING) {
            state = PageTracerState.LOAD_TIMEOUT
        }
        stop()
    }

    /**
     * 停止监测
     */
    override fun stop() {
        isStopped = true
        // A READY or TIMEOUT state set just before is kept; any other state, including a tracer
        // that never started, is reported as FAILED.
        if (state != PageTracerState.LOAD_READY && state != PageTracerState.LOAD_TIMEOUT) {
           state = PageTracerState.LOAD_FAILED
        }
        report()
    }

    /**
     * 更新日志 TAG
     */
    protected fun updateTag() {
        tag = "PageTracer($pageTracerName)"
    }
}
