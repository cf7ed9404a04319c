/*
 * Counts crashes that happen within 10 seconds of init, and after the third such crash in a row
 * runs pm clear to wipe the app's data. init records the start time, installs itself as the
 * default uncaught-exception handler while keeping the previous one, and starts a Timer that
 * resets the stored count to zero once 10 seconds pass. Counting happens only when
 * ProcessUtils.isMainProcess returns true, and in every case the exception is then handed to the
 * previous handler. The count lives in a private SharedPreferences file so it survives restarts.
 */
package com.tencent.gamehelper.utils

import android.content.Context
import android.os.SystemClock
import com.tencent.bible.utils.ProcessUtils
import com.tencent.common.log.TLog
import java.util.Timer
import java.util.TimerTask
import kotlin.LazyThreadSafetyMode

/**
 * 快速启动时应用崩溃保护
 */
class FastLaunchCrashProtectManager private constructor() : Thread.UncaughtExceptionHandler {

    private var context: Context? = null
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var crashTimer: Timer? = null
    private var startTime: Long = 0L

    fun init(context: Context?) {
        TLog.d(TAG, "init")
        this.context = context
        // startTime uses elapsedRealtime, so the 10-second window is not affected by changes to
        // the wall clock.
        startTime = SystemClock.elapsedRealtime()
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)

        // The old Timer is cancelled before a new one is made, so at most one reset is pending.
        crashTimer?.cancel()
        crashTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    //10秒没有崩溃,清除崩溃标记
                    this@FastLaunchCrashProtectManager.context?.let {
                        val protectSp = it.getSharedPreferences(
                            PROTECT_SP_NAME,
                            Context.MODE_PRIVATE
                        )
                        if (protectSp != null) {
                            TLog.d(
                                TAG,
                                "no abnormality occurred within " + MIN_CRASH_TIME + " milliseconds, clear the crash record"
                            )
                            // Zeroing the count means only crashes in launches that follow each
                            // other add up. A single launch that lasts 10 seconds starts the tally
                            // over.
                            protectSp.edit().putInt(KEY_CRASH_TIMES, 0).apply()
                        }
                    }
                }
            }, MIN_CRASH_TIME.toLong())
        }
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        if (!ProcessUtils.isMainProcess(context)) {
            previousHandler?.uncaughtException(thread, ex)
        } else {
            crashTimer?.cancel()
            TLog.d(TAG, "caught exception " + thread.name + " " + ex.message)
            // For example, a crash 4,000 ms after init is counted. A crash at 12,000 ms is not
            // counted, and by then the Timer has normally already zeroed the stored value.
            if (SystemClock.elapsedRealtime() - startTime < MIN_CRASH_TIME) {
                context?.let {
                    val protectSp = it.getSharedPreferences(
                        PROTECT_SP_NAME,
                        Context.MODE_PRIVATE
                    )
                    // The stored count plus this crash: with 2 already stored this gives 3, which
                    // meets QUICK_CRASH_MAX_TIMES.
                    val crashedTimes = protectSp.getInt(
                        KEY_CRASH_TIMES,
                        0
                    ) + 1

                    // On reaching the limit the count is not written back, because pm clear
                    // removes the preferences file along with the rest of the app data. A failure
                    // of exec is only logged.
                    if (crashedTimes >= QUICK_CRASH_MAX_TIMES) {
                        TLog.d(TAG, "$crashedTimes exception has been caught,clear user data")
                        try {
                            Runtime.getRuntime().exec("pm clear " + it.packageName)
                        } catch (e: Exception) {
                            TLog.e(TAG, "", e)
                        }
                    } else {
                        TLog.d(TAG, "$crashedTimes exception has been caught")
                        // commit() writes synchronously, so the new count is on disk before the
                        // previous handler is called.
                        protectSp.edit().putInt(KEY_CRASH_TIMES, crashedTimes).commit()
                    }
                }
            }
            previousHandler?.uncaughtException(thread, ex)
        }
    }

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FastLaunchCrashProtectManager() }
        private const val TAG = "FastLaunchCrashProtectManager"

        //SharedPreferences name
        private const val PROTECT_SP_NAME = "game_helper_fast_crash_protect"

        val instance: FastLaunchCrashProtectManager by lazyInstance


        //检查崩溃时间的阈值,距离启动10秒内算是快速崩溃
        private const val MIN_CRASH_TIME = 10 * 1000

        //在10秒时间内,连续出现了3次崩溃,就清除应用数据
        private const val QUICK_CRASH_MAX_TIMES = 3

        //SharedPreferences key
        private const val KEY_CRASH_TIMES = "crash_times"

    }
}
