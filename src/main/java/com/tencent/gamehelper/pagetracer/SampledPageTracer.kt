/*
 * Wraps a DefaultPageTracer that is created for only a random share of instances, and forwards
 * every call to it, so unsampled pages do no tracing and report nothing.
 */
package com.tencent.gamehelper.pagetracer

import android.view.View
import com.tencent.gamehelper.screencoverage.ScreenCoverageConfig

/**
 * 采样页面跟踪器
 * 用于性能监测的随机采样控制。
 * @param pageName 页面名称
 * @param screenCoverageConfig 检测配置
 * @param samplePointRate 初始采样率（0.0 ~ 1.0）
 * @param onReport 上报回调
 */
class SampledPageTracer(
    pageName: String,
    screenCoverageConfig: ScreenCoverageConfig,
    samplePointRate: Float = 0.0f,
    onReport: ((traceEventId: String, reportMap: Map<String, Any?>) -> Unit)?
) : PageTracer {
    
    private var tracer: DefaultPageTracer? = null
    
    init {
        // 通过 Math.random() 采样，决定是否实例化真实跟踪器
        val random = Math.random()
        // Math.random() falls in [0, 1), so a rate of 0.2 traces about one page in five, the
        // default of 0.0 never traces and 1.0 always does; the choice stays fixed for the tracer's
        // whole life.
        if (random < samplePointRate) {
            tracer = DefaultPageTracer(pageName, screenCoverageConfig, onReport)
        }
    }
    
    /**
     * 页面请求结束
     */
    override fun start() {
        tracer?.start()
    }
    
    /**
     * 获取焦点
     */
    override fun onFocusGained() {
        tracer?.onFocusGained()
    }
    
    /**
     * 绑定待检测的 View
     */
    override fun bindView(view: View) {
        tracer?.bindView(view)
    }
    
    /**
     * 页面开始请求
     */
    override fun resume() {
        tracer?.resume()
    }
    
    /**
     * 阶段计时
     */
    override fun elapsedTime(stageName: String): Long {
       // Unsampled tracers return 0, the same as a repeated or stopped stage.
       return tracer?.elapsedTime(stageName) ?: 0
    }
    
    /**
     * 页面开始加载
     */
    override fun setTracking(isRefreshSuccess: Boolean) {
        tracer?.setTracking(isRefreshSuccess)
    }
    
    /**
     * 标识页面
     */
    override fun markPage(tag: String) {
        tracer?.markPage(tag)
    }
    
    /**
     * 停止检测
     */
    override fun stop() {
        tracer?.stop()
    }
    
    companion object {
    }
}
