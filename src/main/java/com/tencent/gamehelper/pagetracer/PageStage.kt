/*
 * Records one named stage of a page and its cost in milliseconds, measured from a given start time
 * on the elapsedRealtime clock. It prints itself as a small JSON object for the report's stage
 * list.
 */
package com.tencent.gamehelper.pagetracer

import android.os.SystemClock
import com.tencent.common.log.TLog

/**
 * 页面性能阶段记录
 * 用于记录单个页面生命周期内的某个特定阶段的耗时信息。
 * @param pageName 所属页面名称
 * @param stageName 阶段名称（例如 "page_request_start"）
 */
class PageStage(private val pageName: String, private val stageName: String) {
    private val tag = "PageLoad($pageName)"
    /** 阶段耗时（毫秒） */
    private var cost: Long = 0

    /**
     * 结束当前阶段并计算耗时
     * @param pageStartTime 该阶段起始的时间戳 (elapsedRealtime)
     * @return 阶段耗时
     */
    fun finishStage(pageStartTime: Long): Long {
        cost = SystemClock.elapsedRealtime() - pageStartTime
        TLog.i(tag, "stage($stageName) finish, cost: $cost")
        return cost
    }

    /**
     * Cost is ignored, so stageList.contains finds a stage by its page name and stage name alone.
     */
    override fun equals(other: Any?): Boolean {
        // 判定相等的标准：页面名称与阶段名称均相同，用于防止对同一个阶段进行重复记录
        return other is PageStage && other.pageName == pageName && other.stageName == stageName
    }

    override fun hashCode(): Int {
        return pageName.hashCode() * 31 + stageName.hashCode()
    }
    
    /**
     * 格式化输出：便于上报时查看阶段详情
     */
    override fun toString(): String {
        // Inside a list this prints, for example, [{"name": "page_show", "cost": "120"}], which
        // becomes the report's stage value.
        return "{\"name\": \"$stageName\", \"cost\": \"$cost\"}"
    }
}
