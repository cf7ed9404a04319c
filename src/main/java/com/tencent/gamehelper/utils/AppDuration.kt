/*
 * Tracks one usage session per account. onAppResume or onAppStart records startTime and the
 * account. onAppEnd reports the elapsed time through StatsReporter, sends a ReportStatusScene with
 * the reason, and then clears the session. All entry points synchronize on the object, so start,
 * resume and end never interleave.
 */
package com.tencent.gamehelper.utils

import android.text.TextUtils
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.Account
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.netscene.ReportStatusScene
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.statistics.StatsReporter

object AppDuration {
    private var startTime: Long = -1
    private var currentAccount: Account? = null

    @JvmStatic
    @Synchronized
    fun onAppEnd(reason: String) {
        val currentAccount = currentAccount
        TLog.d("AppDurationUtil", "appEnd:" + currentAccount?.uin + ", reason:" + reason + ", startTime:" + startTime + ", ")
        // A startTime of -1 means no session is open, so an end without a start, or a second end,
        // reports nothing.
        if (startTime > 0L && currentAccount != null) {
            val endTime = System.currentTimeMillis()
            val account2 = currentAccount
            val currentAccount2 = currentAccount
            val currentAccount3 = currentAccount
            StatsReporter.reportAppUseTime(
                startTime,
                endTime,
                account2.userId,
                currentAccount2.token,
                currentAccount3.uin,
                currentAccount.nickName
            )
            // The status scene is skipped when userId is empty, but the usage time is still
            // reported.
            if (!TextUtils.isEmpty(currentAccount.userId)) {
                SceneCenter.getInstance().sendWithPriority(
                    ReportStatusScene(
                        currentAccount.userId,
                        0,
                        reason
                    )
                )
            }

            startTime = -1
            this.currentAccount = null
        }
    }

    @JvmStatic
    val isAccountEmpty: Boolean
        get() = TextUtils.isEmpty(AccountManager.uin)

    @JvmStatic
    @Synchronized
    fun onAppResume(account: Account?) {
        TLog.d("AppDurationUtil", "appResume:" + account?.uin)
        if (account == null) {
            return
        }

        if (isAccountEmpty) {
            return
        }

        // A session opens only when none is already open, so repeated resumes keep the original
        // start time. Resumes are ignored while AccountManager has no uin.
        if (startTime < 0 || currentAccount === null) {
            onAppStart(account)
        }
    }

    @JvmStatic
    @Synchronized
    fun onAppStart(info: Account) {
        TLog.d("AppDurationUtil", "appStart:" + info.uin)
        startTime = System.currentTimeMillis()
        currentAccount = info
    }
}
