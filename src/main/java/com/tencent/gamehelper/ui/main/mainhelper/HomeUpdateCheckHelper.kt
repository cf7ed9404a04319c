/*
 * Decides how to check for an app update, 2000 ms after checkUpdate is called. When Shiply updates
 * are enabled it hands off to ShiplyUpdateManager. Otherwise, unless KEY_NEEDUPDATE is stored as
 * false, it requests update info and branches on the JSON reply. A forced update always shows the
 * dialog. An optional one shows the dialog only when the APK is already downloaded or no stored
 * delay is active; otherwise it calls autoDownloadOnWifi. The delay is a timestamp under
 * KEY_UPDATE_DELAY, which isUpdateDelayed removes once it has lapsed.
 */
package com.tencent.gamehelper.ui.main.mainhelper

import android.app.Activity
import android.util.Log
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.update.ApkDownloader
import com.tencent.gamehelper.update.DownloadDbHelper
import com.tencent.gamehelper.update.UpdateManager
import com.tencent.gamehelper.update.shiply.ShiplyUpdateManager
import com.tencent.gamehelper.update.shiply.UpdateDialogHelper
import com.tencent.gamehelper.utils.DateUtil
import org.json.JSONObject

/**
 * 首页更新检测工具类
 */
object HomeUpdateCheckHelper {

    private const val TAG = "HomeUpdateCheckHelper"

    /**
     * 检测更新
     * @param context 上下文
     * @param updateDialogHelper Shiply 更新弹窗辅助类
     */
    @JvmStatic
    fun checkUpdate(context: Activity, updateDialogHelper: UpdateDialogHelper) {
        TLog.i(TAG, "checkUpdate")
        // 延迟2000ms后检测更新
        ThreadPool.runDelayed({ doCheckUpdate(context, updateDialogHelper) }, 2000L)
    }

    private fun doCheckUpdate(context: Activity, updateDialogHelper: UpdateDialogHelper) {
        if (ShiplyUpdateManager.isShiplyUpdateEnabled()) {
            TLog.i(TAG, "use shiply update, auto check update")
            ShiplyUpdateManager.autoCheckUpdate(
                context, AccountManager.getUserId(),
                updateDialogHelper
            )
        } else {
            TLog.i(TAG, "not use shiply update, check update by old way")
            // Defaults to true, so the old path runs unless the flag was explicitly stored as
            // false.
            if (ConfigStore.getInstance().getBooleanOrDefault("KEY_NEEDUPDATE", true)) {
                UpdateManager.requestUpdate("MainActivity", { obj ->
                    Log.d(TAG, "checkUpdate:$obj")
                    // Replies that are not a JSONObject, or that have update false, are ignored;
                    // the second callback passed below does nothing.
                    if (obj is JSONObject) {
                        val isUpdate = obj.optBoolean("update")
                        if (isUpdate) {
                            // 有更新
                            val apkUrl = obj.optString("apkURL")
                            val isForce = obj.optBoolean("force")
                            if (!isForce) {
                                // Reads as (download record AND file downloaded) OR not delayed,
                                // and isUpdateDelayed runs only when the left side is false.
                                // Example: with a delay set recently and no finished download, the
                                // check is false || false, so control falls to the background
                                // download below. With the APK already on disk, the dialog shows
                                // and the delay is not consulted.
                                if (DownloadDbHelper.getInstance().isFinished(apkUrl) && ApkDownloader.isApkDownloaded(
                                        apkUrl
                                    ) || !isUpdateDelayed()
                                ) {
                                    // 非强制更新, 弹出更新弹窗
                                    val updateManager = UpdateManager(context)
                                    updateManager.isForceUpdate = isForce
                                    updateManager.setUpdateMode(1)
                                    updateManager.apkMd5 = obj.optString("md5")
                                    val versionName = obj.optString("clientVersion")
                                    updateManager.showUpdateDialog(
                                        obj.optString("content"),
                                        apkUrl,
                                        versionName
                                    )
                                    StatsReporter.reportEvent20006(versionName)
                                    // Returns from the callback lambda only, so the forced-update
                                    // code below is skipped.
                                    return@requestUpdate Unit
                                }
                                // 非强制更新且更新被延迟
                                val updateManager = UpdateManager()
                                updateManager.setApkMd5(obj.optString("md5"))
                                updateManager.autoDownloadOnWifi(apkUrl)
                                return@requestUpdate Unit
                            }
                            // 强制更新
                            val updateManager = UpdateManager(context)
                            // Reached only when force is true, so the dialog shows regardless of
                            // delay or download state.
                            updateManager.isForceUpdate = true
                            updateManager.setUpdateMode(1)
                            updateManager.apkMd5 = obj.optString("md5")
                            val versionName = obj.optString("clientVersion")
                            updateManager.showUpdateDialog(
                                obj.optString("content"),
                                apkUrl,
                                versionName
                            )
                            StatsReporter.reportEvent20006(versionName)
                        }
                    }
                }, { })
            }
        }
    }

    /**
     * 判断更新是否被延迟
     * @return true: 更新被延迟，false: 更新未被延迟
     */
    private fun isUpdateDelayed(): Boolean {
        // A missing key means no delay.
        if (ConfigStore.getInstance().contains("KEY_UPDATE_DELAY")) {
            val delayTime = ConfigStore.getInstance().getLong("KEY_UPDATE_DELAY")
            val time = System.currentTimeMillis() - delayTime
            val times = DateUtil.splitDuration(time / 1000)
            // Delayed while the first element of DateUtil.splitDuration, applied to the elapsed
            // seconds since the stored timestamp, is below 3.
            if (times[0] < 3) {
                return true
            }
            // 延迟已过期, 清除记录
            ConfigStore.getInstance().removeSync("KEY_UPDATE_DELAY")
        }
        return false
    }
}
