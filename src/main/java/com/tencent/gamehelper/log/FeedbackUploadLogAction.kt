/*
 * Action that, when invoked, uploads the exported log path and the feedback text through
 * ReporterLogManager, tagged with the current user id, token, game id and sub-game id. The result
 * only reaches FeedbackUploadCallback, which logs it. invoke itself returns nothing, so callers
 * get no success signal.
 */
package com.tencent.gamehelper.log

import android.content.Context
import com.tencent.bible.biz.reporterlog.ReporterLogManager
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.manager.GameManager

class FeedbackUploadLogAction(private val content: String, private val context: Context) : Function0<Unit> {
    override fun invoke() {
        val logPath = CrossLogHelper.getExportLogPath()
        TLog.d("PullLogHelper", "feedbackUploadLog, content:$content, logPath:$logPath")
        ReporterLogManager.getInstance(context).uploadLog(AccountManager.userId, AccountManager.token, GameRegistry.getCurrentGameId().toLong(),
            GameManager.getInstance().currentSubGameId.toLong(), logPath, content, FeedbackUploadCallback(), EnvironmentManager.isDevOrTest())
    }

    class FeedbackUploadCallback : ReporterLogManager.LogResultCallback {

        override fun onSuccess(bundle: String) {
            TLog.i("PullLogHelper", "Feedback report log success:$bundle")
        }

        override fun onFailure(errCode: Int, errMsg: String) {
            TLog.i("PullLogHelper", "Feedback report log failed:$errMsg")
        }
    }
}
