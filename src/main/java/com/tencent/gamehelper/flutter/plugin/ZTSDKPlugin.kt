/*
 * Bridges a Flutter native channel to the ZTSDK download SDK and the app's game download managers.
 * Each handler registered in onRegisterMethodCallHandler reads its arguments, usually a
 * downloadInfo JSON string. It parses them into a GameDownloadInfo or a channel info builder and
 * hands the result to ZTSDKApi, DownloadTaskManager or PackageUtil. Download state is looked up by
 * download URL through ZTSDKApi.getTaskByDownloadURL. The shared MMKV flag
 * NET_CHANGE_AUTO_DOWNLOAD is set to true by start and resume and set to false by pause. Download
 * and install counts go to the server through reportGameDownloadToServer, and the installed report
 * is sent at most once per plugin instance.
 */
package com.tencent.gamehelper.flutter.plugin

import android.content.Context
import android.text.TextUtils
import com.tencent.common.log.TLog
import com.tencent.common.util.NetworkHelper
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.gamehelper.statistics.app.PenguinReportScene
import com.tencent.gamehelper.utils.PackageUtil
import com.tencent.gamehelper.view.downloadbutton.DownloadTaskManager
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager
import com.tencent.gamehelper.view.downloadbutton.SimpleGameDownloadInfo
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.api.ZTSDKApi
import com.tencent.native_channel.NativePlugin
import java.io.File
import org.json.JSONObject

class ZTSDKPlugin : NativePlugin() {

    companion object {
        private const val TAG = "ZTSDKPlugin"
    }

    /**
     * Set to false after the first version code lookup that finds a code above zero. The installed
     * report is therefore attempted only once per plugin instance, even if the remote switch was
     * off at that moment.
     */
    private var needReportGameInstalled = true

    /**
     * Returns null for a null or empty string. Otherwise it parses the JSON into a
     * GameDownloadInfo and turns it into a channel builder using that info's sceneId. Malformed
     * JSON makes the JSONObject constructor throw JSONException, which is not caught here.
     */
    private fun getChannelInfoBuilder(infoJson: String?): ChannelInfoBuilder? {
        if (infoJson.isNullOrEmpty()) return null
        val info = GameDownloadInfo.fromJson(null, null, JSONObject(infoJson))
        return GameDownloadManager.buildChannelInfo(info, info.sceneId, null)
    }

    /**
     * Uses the current activity when there is one and falls back to the application context
     * otherwise.
     */
    private fun getCustomContext(): Context {
        return BaseActivity.getCurrentActivity() ?: AppContextHolder.getContext()
    }

    /**
     * Flattens one JSON level into string pairs by calling toString on each value. A number 3
     * becomes "3" and a nested object becomes its JSON text. A null input gives null, and an empty
     * object gives an empty map.
     */
    private fun getExtMap(ext: JSONObject?): HashMap<String, String>? {
        ext ?: return null
        val extMap = HashMap<String, String>()
        val keys = ext.keys()
        while (keys.hasNext()) {
            val key = keys.next() as String
            val valueAny = ext.get(key)
            val valueStr = valueAny.toString()
            extMap[key] = valueStr
        }
        return extMap
    }

    /**
     * Sends a PenguinReportScene carrying the current sub-game id, the user id and the given
     * action. Callers pass either reportDownloaded or reportDownloadTimes.
     */
    private fun reportGameDownloadToServer(reportActon: String) {
        val params = mutableMapOf<String, Any>()
        val gameId = GameManager.getInstance().currentSubGameId
        val userId = AccountManager.getUserId()
        params["infoAction"] = reportActon
        params["gameId"] = gameId
        params["userId"] = userId
        params["iInfoIds"] = "0"
        val report = PenguinReportScene(params)
        TLog.i(TAG, "report had download game, gameId=$gameId, userId=$userId reportActon=$reportActon")
        SceneCenter.getInstance().sendWithPriority(report)
    }

    /**
     * Sync handlers reply with their last expression, while handlers registered with
     * registerMethod answer through success.
     */
    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("reportShowEvent") {
            val infoJson = argument<String>("downloadInfo")
            val extAny = argument<Any>("ext")
            // Only a JSONObject ext is used; any other type, a map included, is dropped and the
            // event is reported without ext.
            val ext: HashMap<String, String>? = if (extAny is JSONObject) {
                getExtMap(extAny)
            } else null

            val builder = getChannelInfoBuilder(infoJson)
            builder?.let {
                it.actionType("SHOW")
                ZTSDKApi.reportShowEvent(it.build(), ext)
            }
            // Replies 1 even when downloadInfo was empty and no event was reported.
            success(1)
        }
        registerSyncMethod("reportClickEvent") {
            val infoJson = argument<String>("downloadInfo")
            val extAny = argument<Any>("ext")
            val ext: HashMap<String, String>? = if (extAny is JSONObject) {
                getExtMap(extAny)
            } else null

            val builder = getChannelInfoBuilder(infoJson)
            builder?.let {
                it.actionType("CLICK")
                ZTSDKApi.reportClickEvent(it.build(), ext)
            }
            success(1)
        }
        // The sceneId and the integer type are passed straight through, and the built page info is
        // the reply.
        registerSyncMethod("getPageInfoBySceneId") {
            val sceneId = argument<String>("sceneId")
            val type = getInt("type")
            GameDownloadManager.buildPageInfo(sceneId, type)
        }
        registerMethod("setGlobalDownloadListener") {
            DownloadTaskManager.registerDownloadListener()
        }
        // Finished or failed tasks only keep their status while the downloaded file still exists
        registerMethod("getApkDownloadStatus") {
            val downloadUrl = argument<String>("downloadUrl")
            if (downloadUrl == null) {
                success(0)
                return@registerMethod
            }
            // A missing task counts as status 0.
            val task = ZTSDKApi.getTaskByDownloadURL(downloadUrl)
            var downloadStatus = task?.status ?: 0
            if (downloadStatus == 4 || downloadStatus == 5) {
                val file = task?.finalFilePath?.let { File(it) }
                if (file == null || !file.exists()) {
                    downloadStatus = 0
                }
            }
            success(downloadStatus)
        }
        // Replies -1 when pkgName is empty or no package info is found. Any version code above
        // zero also triggers the one-time installed report.
        registerSyncMethod("getApkVersionCode") {
            var versionCode = -1
            val packageName = argument<String>("pkgName")
            if (!packageName.isNullOrEmpty()) {
                val packageInfo = PackageUtil.getPackageInfo2(context, packageName)
                packageInfo?.let { versionCode = it.versionCode }
                TLog.i(TAG, "getApkVersionCode: $versionCode needReportGameInstalled = $needReportGameInstalled")
                if (versionCode > 0 && needReportGameInstalled) {
                    if (RDeliveryManager.isOnByKeyWithFallback("shouldReportLocalGameInstalled")) {
                        reportGameDownloadToServer("reportDownloaded")
                    }
                    // Cleared whether or not the remote switch allowed the report, so a later call
                    // never retries it.
                    needReportGameInstalled = false
                }
            }
            versionCode
        }
        // Replies an empty string for an empty package name or a null channel.
        registerSyncMethod("getApkChannelInfo") {
            val packageName = argument<String>("pkgName")
            var appChannel = ""
            if (!packageName.isNullOrEmpty()) {
                appChannel = PackageUtil.getAppChannel(context, packageName, "") ?: ""
            }
            appChannel
        }
        // Has two paths. A user-started download (isAutoDownload false) always goes to
        // downloadWithConfirm. An automatic one is skipped when the info has hasDw equal to 1 or
        // when DownloadTaskManager.needAutoDownload rejects it. Both paths reply null.
        registerSyncMethod("startDownload") {
            val infoJson = argument<String>("downloadInfo")
            val isAutoDownload = getBoolean("isAutoDownload")
            if (!infoJson.isNullOrEmpty()) {
                // An info that cannot be parsed ends the handler with a null reply and starts
                // nothing.
                val info = GameDownloadInfo.parse(infoJson) ?: return@registerSyncMethod null
                TLog.i(TAG, "触发开始下载， 是否是自动下载 : $isAutoDownload")
                if (!isAutoDownload) {
                    MmkvPrefs.getDefault().putBooleanSync("NET_CHANGE_AUTO_DOWNLOAD", true)
                    // The download-times report is sent only when the SDK has no task for this URL
                    // or the task's status is 0. Continuing an existing task is therefore not
                    // counted again.
                    if (!TextUtils.isEmpty(info.andDownUrl)) {
                        val task = ZTSDKApi.getTaskByDownloadURL(info.andDownUrl)
                        TLog.i(TAG, "download status is : " + task?.status)
                        if (task == null || task.status == 0) {
                            reportGameDownloadToServer("reportDownloadTimes")
                        }
                    }
                    // Builds a CLICK channel info for the same sceneId, matching the action type
                    // that reportClickEvent sends.
                    DownloadTaskManager.downloadWithConfirm(getCustomContext(), info, null,
                        GameDownloadManager.buildChannelInfo(info, info.sceneId, null)
                            .actionType("CLICK").build())
                    return@registerSyncMethod null
                }
                try {
                    // A missing hasDw defaults to 0, which lets the automatic path continue.
                    val hasDownloaded = JSONObject(infoJson).optInt("hasDw", 0)
                    TLog.i(TAG, "autoStartDownLoadIfNeed user hasDownloaded=$hasDownloaded")
                    if (hasDownloaded == 1) {
                        TLog.i(TAG,  " user downloaded return")
                        return@registerSyncMethod null
                    }
                } catch (e: Exception) {
                    TLog.e(TAG, "downloadInfoJson parse has error,json is " + infoJson, e);
                }
                val autoNeedDownload = DownloadTaskManager.needAutoDownload(info)
                TLog.i(TAG, "是否满足自动下载条件 : $autoNeedDownload")
                val isWifi = NetworkHelper.isWifiNetwork(context)
                if (!isWifi) {
                    TLog.i(TAG, "当前不是wifi不能自动下载")
                    if (autoNeedDownload) {
                        // The info is cached only when it already passed needAutoDownload, so a
                        // rejected info is never kept.
                        DownloadTaskManager.cacheTaskInfo(info)
                    }
                    return@registerSyncMethod null
                }
                if (autoNeedDownload) {
                    TLog.i(TAG, "开始自动下载")
                    if (!TextUtils.isEmpty(info.andDownUrl)) {
                        val task = ZTSDKApi.getTaskByDownloadURL(info.andDownUrl)
                        TLog.i(TAG, "download status is : " + task?.status)
                        if (task == null || task.status == 0) {
                            // Uses the same task-status condition as the user-started path, so
                            // each new task is counted once whichever path starts it.
                            reportGameDownloadToServer("reportDownloadTimes")
                        }
                    }
                    DownloadTaskManager.downloadWithConfirm(getCustomContext(), info, null,
                        GameDownloadManager.buildChannelInfo(info, info.sceneId, null)
                            .actionType("CLICK").build())
                }
            }
            null
        }
        // Nothing is reported when the JSON is empty or GameDownloadInfo.parse returns null. The
        // reply is always null.
        registerSyncMethod("reportInstallSuccess") {
            val infoJson = argument<String>("downloadInfo")
            if (!infoJson.isNullOrEmpty()) {
                val info = GameDownloadInfo.parse(infoJson)
                info?.let { DownloadTaskManager.reportInstall(it) }
            }
            null
        }
        registerSyncMethod("pauseDownload") {
            val infoJson = argument<String>("downloadInfo")
            if (!infoJson.isNullOrEmpty()) {
                val info = GameDownloadInfo.parse(infoJson)
                info?.let {
                    // The flag is cleared only when the info parses, and before the task is
                    // paused. Start and resume set it back to true.
                    MmkvPrefs.getDefault().putBooleanSync("NET_CHANGE_AUTO_DOWNLOAD", false)
                    DownloadTaskManager.pauseTask(it)
                }
            }
        }
        registerSyncMethod("resumeDownload") {
            val infoJson = argument<String>("downloadInfo")
            if (!infoJson.isNullOrEmpty()) {
                val info = GameDownloadInfo.parse(infoJson)
                info?.let {
                    val downloadInfo = it
                    // The flag update, the resume and the tip all run inside the Runnable, so none
                    // of them happen unless confirmMobileDownload runs it.
                    DownloadTaskManager.confirmMobileDownload(
                        getCustomContext(),
                        null,
                        Runnable {
                            MmkvPrefs.getDefault().putBooleanSync("NET_CHANGE_AUTO_DOWNLOAD", true)
                            DownloadTaskManager.resumeDownload(downloadInfo)
                            DownloadTaskManager.showTipAsync()
                        })
                }
            }
        }
        // Replies 1 only when a task exists for the URL with status 4 or 5 and installApk returns
        // without throwing. An empty URL, any other status or an exception replies 0.
        registerMethod("installApp") {
            val downloadUrl = argument<String>("downloadUrl")
            val infoJson = argument<String>("downloadInfo")
            val pkgName = argument<String>("pkgName")
            val success = 0
            if (downloadUrl.isNullOrEmpty()) {
                success(success)
                return@registerMethod
            }
            val task = ZTSDKApi.getTaskByDownloadURL(downloadUrl)
            if (task != null && (task.status == 5 || task.status == 4)) {
                try {
                    // Stores the parsed simple info in DownloadTaskManager before starting the
                    // install. An exception from parsing or installing is printed and falls
                    // through to the 0 reply.
                    DownloadTaskManager.setDownloadInfo(SimpleGameDownloadInfo.parse(infoJson))
                    PackageUtil.installApk(
                        AppContextHolder.getContext(),
                        ChannelInfoBuilder.getBuilder()
                            .actionType("CLICK").build(), downloadUrl, task.finalFilePath, pkgName)
                    success(1)
                    return@registerMethod
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            success(success)
        }
    }
}
