/*
 * Keeps a WeChat token fresh on the main thread. startTimer posts a runnable that refreshes the
 * token and then reposts itself every 30 minutes, and stopTimer cancels it. isRefreshing records
 * whether that loop is live. checkAndRefreshWxToken adds an extra refresh only while the loop runs
 * and the last success is more than 30 minutes old. A refresh error whose code WxTokenRepo judges
 * invalid logs the user out.
 */
package com.tencent.gamehelper.ui.login

import android.os.Handler
import android.os.Looper
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.account.WxTokenRepo

object RefreshWxTokenTimerTask {
    private val TAG: String = "RefreshWxTokenTimerTask"
    /**
     * The handler uses the main looper, so every tick and the refresh it starts run on the UI
     * thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val timerTask: Runnable = Runnable { onTimerTick() }

    @Volatile
    private var isRefreshing: Boolean = false
    /**
     * This is set only when a refresh succeeds and stays 0 until then, so the first check after
     * the timer starts always sees a gap of more than 30 minutes.
     */
    private var lastRefreshTime: Long = 0L

    private fun onTimerTick() {
        refreshWxToken()
        // 30 * 60 * 1000 gives 1,800,000 ms, the same limit that checkAndRefreshWxToken compares
        // against. Reposting after each refresh keeps the loop going until stopTimer removes the
        // runnable.
        handler.postDelayed(timerTask, (30 * 60 * 1000).toLong())
    }

    @JvmStatic
    fun checkAndRefreshWxToken() {
        val needRefresh =
            if (AccountManager.isUseNewBindAccount())
                AccountManager.wechatAccount != null && AccountManager.wechatAccount?.wxRefreshToken != null
            else
                AccountManager.getLoginAccountOrEmpty().loginAccountType == 2

        if (!needRefresh) return
        // A refresh happens here only while the timer loop is running. For example, with the last
        // success at t and a check at t + 1,900,000 ms, the gap is over 1,800,000, so it
        // refreshes.
        if (isRefreshing) {
            val now = System.currentTimeMillis()
            TLog.d(TAG, "checkAndRefreshWxToken time:${(now - lastRefreshTime)}")
            if (now - lastRefreshTime > 1800_000) {
                refreshWxToken()
            }
        }
    }

    @JvmStatic
    fun refreshWxToken(callback: ((success: Boolean, errorCode: Int) -> Unit)? = null) {
        WxTokenRepo.refreshWxToken(
            onSuccess = { _ ->
                lastRefreshTime = System.currentTimeMillis()
                callback?.invoke(true, 0)
            },
            onError = { error ->
                TLog.e(TAG, "refresh token error:$error")
                if (WxTokenRepo.isInvalidTokenCode(error.code))
                    LoginStateManager.logout()
                callback?.invoke(false, error.code)
            }
        )
    }

    @JvmStatic
    @Synchronized
    fun startTimer() {
        TLog.d(TAG, "start:${isRefreshing}")
        if (isRefreshing) return
        // Removing first leaves at most one pending tick, and the new tick runs at once rather
        // than after a delay.
        handler.removeCallbacks(timerTask)
        handler.post(timerTask)
        isRefreshing = true
    }

    @JvmStatic
    @Synchronized
    fun stopTimer() {
        TLog.w(TAG, "stop isRefreshing:${isRefreshing}")
        if (isRefreshing) {
            handler.removeCallbacks(timerTask)
            isRefreshing = false
        }
    }
}
