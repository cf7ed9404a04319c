/*
 * Fires the callback after a burst of quick clicks. Only a click that comes within intervalMillis
 * of the previous one raises the count. The reset task, re-posted on every click, clears the count
 * once no click follows within the interval.
 */
package com.tencent.gamehelper.utils

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

class MultiClickDetector @JvmOverloads constructor(
    private val requiredClicks: Int = 10, // 需要点击的次数
    private val intervalMillis: Long = 500, // 允许的最大时间间隔
    private val onMultiClick: () -> Unit // 回调
) : View.OnClickListener {
    private var clickCount = 0
    private var lastClickTime = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val resetRunnable = Runnable { resetClicks() }

    private fun resetClicks() {
        clickCount = 0
        lastClickTime = 0L
    }

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        Log.d("MultiClickDetector", "onClick clickCount:$clickCount")
        // The first click of a burst only records its time. With the defaults and clicks 400 ms
        // apart, the count reaches 10 on the eleventh click.
        if (currentTime - lastClickTime < intervalMillis) {
            clickCount++
            if (clickCount == requiredClicks) {
                onMultiClick.invoke()
                resetClicks()
            }
        }
        // 无论如何都重置延时任务，确保在最后一次点击后启动延时任务
        handler.removeCallbacks(resetRunnable)
        handler.postDelayed(resetRunnable, intervalMillis)
        // The time is set after any reset, so a click right after the callback can start counting
        // a new burst.
        lastClickTime = currentTime
    }

    companion object
}
