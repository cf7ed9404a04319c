/*
 * Two independent per-key mechanisms share one lock on this singleton. invokeThrottled runs a call
 * at most once per interval and otherwise returns the result it stored last. postDelayed
 * debounces: scheduling a key again replaces its pending main-thread task, so only the latest call
 * runs. Cached results and times are never evicted.
 */
package com.tencent.gamehelper.utils

import android.os.Handler
import android.os.Looper
import android.util.Log

object CallThrottler {

    // 保存已处理的方法返回值
    private val callCache = mutableMapOf<String, Any?>()

    // 记录每个方法的上次调用时间
    private val lastCallTimes = mutableMapOf<String, Long>()
    private val handler = Handler(Looper.getMainLooper())
    private val pendingRunnables = mutableMapOf<String, Runnable>()


    /**
     * 缓存方法调用，确保在 minIntervalMillis 内最多执行一次
     * @param key 唯一标识符（如方法名 + 参数组合）
     * @param minIntervalMillis 两次实际调用之间的最小间隔（毫秒）
     * @param originCall 方法体逻辑（延迟到需要时执行）
     * @return 缓存或最新的方法调用结果
     */
    @JvmStatic
    @Synchronized
    fun invokeThrottled(key: String, minIntervalMillis: Long, originCall: () -> Any?): Any? {
        val currentTime = System.currentTimeMillis()
        // A key never seen counts as last called at 0, so its first call runs.
        val lastCallTime = lastCallTimes[key] ?: 0L

        // The comparison is strict. With an interval of 1000 and a last call at 5000, a call at
        // 6000 returns the cache and a call at 6001 runs.
        val invoke = (currentTime - lastCallTime > minIntervalMillis)
        // 调用方法并更新缓存
        if (invoke) {
            // The call runs while the lock is held. If it throws, the time is not recorded, so the
            // next call retries.
            callCache[key] = originCall.invoke()
            lastCallTimes[key] = currentTime
        }

        val value = callCache[key]
        Log.d("MethodCallFrequency", "cacheCall:$key, fromCache:" + !invoke) // 调试日志
        return value
    }

    @JvmStatic
    @Synchronized
    fun cancelDelayed(key: String) {
        pendingRunnables.remove(key)?.apply {
            handler.removeCallbacks(this)
        }
    }
    @JvmStatic
    @Synchronized
    fun postDelayed(
            key: String,
            delayMillis: Long,
            originCall: () -> Any?
    ) {
        // 取消已存在的任务
        pendingRunnables[key]?.let {
            // Cancelling the earlier task is what lets only the most recent call for the key run.
            handler.removeCallbacks(it)
        }

        // 创建新任务
        val task = object : Runnable {
            override fun run() {
                originCall()
                // The entry is dropped after running, so a later cancelDelayed for this key does nothing.
                // A newer task scheduled for the key in the meantime keeps its entry. The lock is
                // the class, as the @JvmStatic @Synchronized methods take it.
                synchronized(CallThrottler::class.java) {
                    if (pendingRunnables[key] === this) {
                        pendingRunnables.remove(key)
                    }
                }
            }
        }

        // 添加并调度任务
        pendingRunnables[key] = task
        handler.postDelayed(task, delayMillis)
    }
}
