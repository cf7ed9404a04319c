/*
 * Holds preloaded results in a process-wide, thread-safe map keyed by string. Tasks store results
 * here and consumers take them out. Each result is handed out at most once, because polling
 * removes it.
 */
package com.tencent.gamehelper.biz.information.preload

import com.tencent.bible.utils.log.Logger2
import java.util.concurrent.ConcurrentHashMap

/**
 * 预加载数据管理
 */
object PreloadDataManager {
    private val results = ConcurrentHashMap<String, Any>()

    /**
     * 取出并移除预加载的数据
     */
    @JvmStatic
    fun pollPreloadResult(dataType: String): Any? {
        Logger2.i("PreloadDataManager", "pollPreloadResult dataType:$dataType")
        // remove returns null when nothing was stored under this key or the result was already
        // polled.
        return results.remove(dataType)
    }

    /**
     * 添加预加载的数据
     */
    fun addPreloadResult(dataType: String, data: Any) {
        Logger2.i("PreloadDataManager", "addPreloadResult dataType:$dataType data:$data")
        results[dataType] = data
    }
}
