/*
 * Serves remote and local log retrieval. checkUploadLog hands the signed-in user to
 * ReporterLogManager.retrieveLogs together with a function that yields the current export path.
 * createPullLogFile packs the same logs into a zip for sharing. lastUserId limits the registration
 * to once per distinct user id for the life of the process.
 */
package com.tencent.gamehelper.log

import android.content.Context
import android.text.TextUtils
import com.tencent.bible.biz.reporterlog.ReporterLogManager
import com.tencent.bible.biz.reporterlog.upload.LogPacker
import com.tencent.bible.utils.HashUtil
import com.tencent.common.log.TLog
import com.tencent.common.util.DirManager
import com.tencent.common.util.LogUtil
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.game.GameRegistry
import java.io.File

object PullLogHelper {


    private var lastUserId: String? = null


    fun checkUploadLog(context: Context) {

        val userId = AccountManager.userId
        LogUtil.d("PullLogHelper","checkUploadLog userId:$userId, lastUserId:$lastUserId")
        // Empty ids and "0" are skipped; calling twice with the same id does nothing the second
        // time, while a different id triggers a new call.
        if (TextUtils.isEmpty(userId) || userId == "0" || userId == lastUserId) {
            return
        }

        lastUserId = userId

        val userToken = AccountManager.token
        val appId = GameRegistry.currentCGameKeyId
        LogUtil.d("PullLogHelper","reportUserLogInfo")
        ReporterLogManager.getInstance(context).retrieveLogs(
            userId, userToken, appId.toLong(), {
                return@retrieveLogs getLogPath()
            }, ReportCallback(),EnvironmentManager.isSwitchable()
        )
    }

    private fun getLogPath(): String {
        return CrossLogHelper.getExportLogPath()
    }

    fun createPullLogFile(context: Context):File {
        val fileName = "gamehelper_${GameRegistry.getCurrentGameId()}_pull_log.zip"
        val targetFile = File(DirManager.getLogDir(), fileName)
        // Any previous zip is deleted first; the packer's output is then copied into the log
        // directory under a name containing the game id, and the temporary output is removed.
        HashUtil.deleteFile(targetFile)
        val zipPath: String =
            LogPacker.packLogFiles(context, 0, 0, CrossLogHelper.getExportLogPath(), fileName)
        HashUtil.copyFile(File(zipPath), targetFile)
        HashUtil.deletePath(zipPath)
        return targetFile
    }

    class ReportCallback : ReporterLogManager.LogResultCallback {
        override fun onSuccess(bundle: String) {
            TLog.d("LogReporterInitor", "reportUserLogInfo onReportSuccess:$bundle")
        }

        override fun onFailure(errCode: Int, errMsg: String) {
            TLog.d("LogReporterInitor", "reportUserLogInfo onReportFailed:$errMsg")
        }
    }
}
