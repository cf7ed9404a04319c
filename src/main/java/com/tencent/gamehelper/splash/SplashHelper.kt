/*
 * Keeps one splash-screen file in a "splash_cache" folder under the external cache dir, described
 * by a JSON config with baseName, pageType and an icon or videoUrl. Callers use updateSplash to
 * store a config and getSplashCacheFile or isSplashFileExists to read the cache. A cache miss
 * hands handleSplashConfig to ThreadPool.execute, which records the pending SplashInfo and registers a
 * connectivity receiver. That receiver resumes the download on WiFi and pauses it otherwise. The
 * shared download listener clears the pending info and unregisters the receiver once a file
 * completes.
 */
package com.tencent.gamehelper.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import com.tencent.bible.downloader.DownloadManager2
import com.tencent.bible.downloader.task.DownloadTask
import com.tencent.bible.downloader.task.DownloadTaskListener
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.NetworkHelper
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.wegame.common.context.ContextHolder
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The constructor is private, so all state lives in the single companion instance. That state is
 * the pending splashInfo and the registered receiver, and it is shared by the receiver, the
 * listener and every caller.
 */
public class SplashHelper private constructor() {
    /**
     * An inner class, so it reads and drives the enclosing instance's splashInfo and download
     * methods.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            if (intent.getAction() != "android.net.conn.CONNECTIVITY_CHANGE") {
                return
            }

            val connManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: NetworkInfo? = connManager.getActiveNetworkInfo()
            if (activeNetwork == null) {
                return
            }

            val type = activeNetwork.type
            // Only a network that is both available and connected can resume or pause the
            // download.
            if (!activeNetwork.isAvailable() || !activeNetwork.isConnected) {
                return
            }

            val info = splashInfo
            // Null here means no download is pending, either because none began or because
            // onTaskComplete already cleared it.
            if (info == null || info.isInvalid()) {
                return
            }

            // Retrying is harmless because downloadSplashFile returns early while the same URL's
            // task is still in progress.
            if (type == ConnectivityManager.TYPE_WIFI) {
                TLog.d("SplashHelper", "WiFi环境 重新下载 url = " + splashInfo?.getUrl())
                downloadSplashFile(splashInfo)
            } else {
                // 其他网络都按照流量处理
                TLog.d("SplashHelper", "非WiFi环境 暂停下载 url = " + splashInfo?.getUrl())
                // The task is looked up by URL, so only a download for the current splash URL is
                // paused.
                if (isDownloading(splashInfo)) {
                    val task = DownloadManager2.getTask(AppContextHolder.getContext(), splashInfo?.getUrl())
                    TLog.d("SplashHelper", "非WiFi环境 暂停下载 url = " + splashInfo?.getUrl() + "  下载任务 : " + task)
                    DownloadManager2.pauseDownload(AppContextHolder.getContext(), task)
                }
            }
        }
    }

    /**
     * A null json leaves every field empty, which makes isInvalid return true.
     */
    class SplashInfo(private val json: JSONObject?) {
        private var pageType = ""
        private var baseName = ""
        private var videoMd5 = ""
        private var url = ""

        init {
            json?.run {
                pageType = optString("pageType", "")
                baseName = optString("baseName", "")
                videoMd5 = optString("videoMd5", "")
                // The URL source depends on pageType. For example, pageType "video" takes
                // videoUrl, while any other value such as "image" takes icon.
                url = if (pageType == "video") optString("videoUrl", "") else optString("icon", "")
            }
        }

        fun getBaseName(): String = baseName

        fun getVideoMd5(): String = videoMd5

        fun getPageType(): String = pageType

        fun getUrl(): String = url

        /**
         * Video entries also need videoMd5, because downloadSplashFile passes it to
         * downloadVideoFile.
         */
        fun isInvalid(): Boolean {
            return if (pageType == "video") {
                url.isEmpty() || baseName.isEmpty() || videoMd5.isEmpty()
            } else {
                url.isEmpty() || baseName.isEmpty()
            }
        }

        companion object
    }


    /**
     * All splash downloads share this listener, and only completion changes state here.
     */
    private val downloadListener = object : DownloadTaskListener {
        override fun onTaskStart(task: DownloadTask?) {
        }

        override fun onTaskPause(task: DownloadTask?) {
        }

        override fun onTaskComplete(task: DownloadTask?) {
            // Clearing splashInfo makes later connectivity broadcasts return early at the
            // isInvalid check.
            unregisterNetworkReceiver()
            splashInfo = null
            TLog.d("SplashHelper", "闪屏文件下载完成 url = ${task?.url}")
        }

        override fun onTaskFail(task: DownloadTask?) {
        }

        override fun onTaskCancel(task: DownloadTask?) {
        }

        override fun onTaskExtEvent(task: DownloadTask?) {
        }
    }

    private var networkReceiver: NetworkChangeReceiver? = null
    private var splashInfo: SplashInfo? = null

    public fun getSplashCacheFile(splashData: JSONObject?): File? {
        return getSplashCacheFile(splashData, false)
    }

    /**
     * Returns the cached file if it exists. Otherwise it queues handleSplashConfig and returns
     * null, so null means "not cached yet" and not "no splash".
     */
    public fun getSplashCacheFile(splashData: JSONObject?, clean: Boolean): File? {
        if (splashData == null) {
            return null
        }

        val directory: File = File(ContextHolder.getContext().externalCacheDir, "splash_cache")
        if (!directory.exists()) {
            ThreadPool.execute(Runnable {
                handleSplashConfig(splashData)
            })
            return null
        }

        val name = splashData.optString("baseName", "")
        val file = File(directory, name)
        if (!file.exists()) {
            ThreadPool.execute(Runnable {
                handleSplashConfig(splashData)
            })
            return null
        }
        TLog.d("SplashHelper", "getSplashCacheFile  找到闪屏缓存文件 = $file  splashName = $name")
        // With clean set, every other file in the folder is removed and only this baseName is
        // kept.
        if (clean) {
            cleanOldFilesAsync(directory, name)
        }
        return file
    }

    /**
     * This check is stricter than getSplashCacheFile because the entry must be a regular file with
     * nonzero length. It also never triggers a download.
     */
    public fun isSplashFileExists(splashData: JSONObject?): Boolean {
        if (splashData == null) {
            return false
        }
        val fileName = splashData.optString("baseName", "")
        val splashFile = File(ContextHolder.getContext().externalCacheDir, "splash_cache/${fileName}")
        TLog.d("SplashHelper", "isSplashFileExists fileName is $splashFile")
        return splashFile.exists() && splashFile.isFile && splashFile.length() > 0
    }

    /**
     * Only the first array element is used. An empty or null array removes the stored config for
     * the current user key.
     */
    public fun updateSplash(jsonArray: JSONArray?) {
        if (jsonArray == null || jsonArray.length() <= 0) {
            ConfigStore.getInstance().removeSync(ConfigStore.getUidSplashKey())
            TLog.d("SplashHelper", "闪屏广告撤销了")
            return
        }

        val splashData = jsonArray.optJSONObject(0)
        val iconUrl = splashData?.optString("icon")
        val videoUrl = splashData?.optString("videoUrl")
        TLog.d("SplashHelper", "icon:${iconUrl}video url : $videoUrl")
        // If both icon and videoUrl are missing or empty, the config is treated as withdrawn.
        if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(videoUrl)) {
            ConfigStore.getInstance().removeSync(ConfigStore.getUidSplashKey())
            TLog.d("SplashHelper", "闪屏广告撤销了")
            return
        }

        // The raw JSON is stored first. getSplashCacheFile with clean=true then starts the
        // download if the file is missing, or prunes old files if it is present.
        ConfigStore.getInstance().putStringSync(ConfigStore.getUidSplashKey(), splashData.toString())
        instance.getSplashCacheFile(splashData, true)
    }

    private fun cleanOldFilesAsync(directory: File?, splashName: String?) {
        ThreadPool.execute(Runnable {
            cleanOldFiles(directory, splashName)
        })
    }

    private fun handleSplashConfig(splashData: JSONObject?) {
        if (splashData == null) {
            return
        }
        val info = SplashInfo(splashData)
        TLog.d("SplashHelper", "downloadSplashFile  url =  ${info.getUrl()} filename = ${info.getBaseName()}")
        if (info.isInvalid()) {
            return
        }
        // A config with a different URL replaces the pending one, so the old URL's download is
        // cancelled before the swap.
        if (splashInfo != null && info.getUrl() != splashInfo?.getUrl()) {
            // 文件地址发生改变 说明已经有新的闪屏任务过来了 取消掉旧的任务
            TLog.d("SplashHelper", "文件地址发生改变 url = ${info.getUrl()}  oldUrl = ${splashInfo?.getUrl()}")
            DownloadManager2.cancelDownload(AppContextHolder.getContext(), splashInfo?.getUrl())
        }
        splashInfo = info
        // The receiver stays registered until a download completes, so it can resume or pause
        // later.
        registerNetworkReceiver()
        // An immediate start happens only when the active network is a connected WiFi network. In any
        // other case the download waits for a connectivity broadcast.
        if (NetworkHelper.isWifiNetwork(AppContextHolder.getContext())) {
            downloadSplashFile(info)
        }
    }

    /**
     * Synchronized on the instance, so the isDownloading check and the download start run as one
     * step for the receiver and for ThreadPool.execute callers.
     */
    @Synchronized
    private fun downloadSplashFile(info: SplashInfo?) {
        if (info == null) {
            return
        }

        if (isDownloading(info)) {
            return
        }

        val directory: File = File(ContextHolder.getContext().externalCacheDir, "splash_cache")
        if (!directory.exists()) {
            directory.mkdirs()
        }
        TLog.d(
            "SplashHelper",
            "开始下载闪屏文件 url = ${info.getUrl()}  文件路径 : ${directory.path} 文件名 : ${info.getBaseName()}"
        )
        // Video downloads also pass the expected MD5 and a true flag to downloadVideoFile.
        if (info.getPageType() == "video") {
            DownloadManager2.downloadVideoFile(AppContextHolder.getContext(), info.getUrl(), directory.path, info.getBaseName(), downloadListener, info.getVideoMd5(), true);
        } else {
            DownloadManager2.downloadFile(AppContextHolder.getContext(), info.getUrl(), directory.path, info.getBaseName(), downloadListener)
        }
    }

    /**
     * The null check means repeated calls register only one receiver.
     */
    private fun registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = NetworkChangeReceiver()
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            AppContextHolder.getContext().registerReceiver(networkReceiver, filter)
        }
    }

    /**
     * Resetting to null allows a later registerNetworkReceiver call to register again.
     */
    private fun unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            AppContextHolder.getContext().unregisterReceiver(networkReceiver)
            networkReceiver = null
        }
    }

    private fun isDownloading(info: SplashInfo?): Boolean {
        if (info == null) {
            return false
        }
        // If DownloadManager2 knows no task for the URL, the file counts as not downloading.
        val task = DownloadManager2.getTask(AppContextHolder.getContext(), info.getUrl()) ?: return false
        // 0、1、2 视为任务仍在进行中
        return task.status == 0
                || task.status == 1
                || task.status == 2
    }

    companion object {
        /**
         * The SYNCHRONIZED lazy delegate creates one instance even when threads race on first
         * access.
         */
        val instance: SplashHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SplashHelper()
        }

        /**
         * 清除旧文件，保留名为 splashName 的文件
         * @param directory 缓存文件夹
         * @param splashName 保留的文件名
         */
        @JvmStatic
        private fun cleanOldFiles(directory: File?, splashName: String?) {
            if (directory == null || !directory.exists() || !directory.isDirectory || splashName.isNullOrEmpty()) {
                return
            }
            val files = directory.listFiles()
            // With at most one entry in the folder, it returns without deleting anything.
            if (files == null || files.size <= 1) {
                return
            }
            // Every entry whose name differs from splashName is deleted, and the result of delete
            // is not checked.
            for (f in files) {
                if (f.name != splashName) {
                    f.delete()
                }
            }
        }
    }
}
