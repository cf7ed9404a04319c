/*
 * Counts failed password entries in memory and, on the fifth, stores a lock end time and a lock
 * count in SharedPreferences. isLocked reads that end time, shows the remaining wait, and clears
 * an expired lock. One instance built on the application context is shared through getInstance.
 */
package com.tencent.settings.teenmode

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.tencent.gamehelper.view.TGTToast

class PasswordLock private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("teen_mode_lock", Context.MODE_PRIVATE)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Lives only in memory and is reset only by clearLock. It keeps counting after a lock is set.
     */
    private var failedAttempts = 0

    /**
     * Rounds up to whole minutes: 61000 ms gives 1 minute plus a 1000 ms remainder, so 2.
     */
    private fun toMinutesCeil(ms: Long): Int {
        val minutes = (ms / 1000 / 60).toInt()
        val remainSec = ms % 60000
        return minutes + if (remainSec > 0L) 1 else 0
    }

    private fun showLockToast(endTime: Long) {
        val remaining = endTime - System.currentTimeMillis()
        // Above one minute it shows rounded-up minutes, otherwise whole seconds of at least 1:
        // 45500 ms gives "45秒".
        val text = if (remaining > 60000) "${toMinutesCeil(remaining).coerceAtLeast(1)}分钟" else "${(remaining / 1000).coerceAtLeast(1)}秒"
        TGTToast.showToast("多次输入有误\n请${text}后再输入密码")
    }

    fun isLocked(): Boolean {
        val time = prefs.getLong("lock_time", 0L)
        if (time == 0L) return false
        // A locked check also shows the toast as a side effect.
        if (System.currentTimeMillis() < time) {
            showLockToast(time)
            return true
        }
        // An expired lock clears both keys and the counter, so the next lock starts again at five
        // minutes.
        clearLock()
        return false
    }

    fun recordFailure(): Boolean {
        failedAttempts++
        if (failedAttempts >= 5) {
            val count = prefs.getInt("lock_count", 0)
            // The first lock lasts 5 minutes. Any lock while lock_count is at least 1 lasts an
            // hour.
            val delay = if (count == 0) 5 * 60 * 1000L else 60 * 60 * 1000L
            val endTime = System.currentTimeMillis() + delay
            prefs.edit().putLong("lock_time", endTime).putInt("lock_count", count + 1).apply()
            showLockToast(endTime)
            return true
        }
        return false
    }

    fun clearLock() {
        failedAttempts = 0
        prefs.edit().remove("lock_time").remove("lock_count").apply()
    }

    companion object {
        @Volatile
        private var instance: PasswordLock? = null

        /**
         * Double-checked locking. The application context keeps the singleton from holding an
         * Activity.
         */
        fun getInstance(context: Context): PasswordLock = instance ?: synchronized(this) {
            (instance ?: PasswordLock(context.applicationContext).also { instance = it })
        }
    }
}
