package com.tencent.gamehelper.pagetracer

/**
 * 页面加载状态枚举
 * 描述页面耗时统计的生命周期状态
 */
enum class PageTracerState {
    /** 初始状态：等待第一个阶段开始 */
    LOAD_PREPARE,
    /** 加载中：正在记录各阶段耗时 */
    LOADING,
    /** 加载完成：对应 finishReady() */
    LOAD_READY,
    /** 加载超时：对应 finishTimeout() */
    LOAD_TIMEOUT,
    /** 加载失败：手动停止但未标记结束状态 */
    LOAD_FAILED,
}
