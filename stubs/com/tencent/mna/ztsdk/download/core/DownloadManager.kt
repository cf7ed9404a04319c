// Stand-in for the MNA ZTSDK download kit: DownloadManager, which downloads through OkHttp into the app's files and reports progress.
package com.tencent.mna.ztsdk.download.core

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.api.DownloadItem
import com.tencent.mna.ztsdk.api.DownloadListener
import com.tencent.mna.ztsdk.download.notify.DownloadNotify
import com.tencent.mna.ztsdk.downloadutil.DownloadManager2
import com.tencent.mna.ztsdk.install.InstallDialog
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object DownloadManager {
    const val ERROR_HTTP = 1
    const val ERROR_IO = 2
    const val ERROR_MD5 = 3

    private const val PROGRESS_INTERVAL_MS = 300L

    private var context: Context? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArraySet<DownloadListener>()
    private val calls = ConcurrentHashMap<Long, Call>()
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    }
    private var executor: ExecutorService = Executors.newFixedThreadPool(2)

    fun init(ctx: Context, size: Int, downloadUI: DownloadListener?, ztsdkPrivate: Boolean?) {
        context = ctx.applicationContext ?: ctx
        if (executor.isShutdown) {
            executor = Executors.newFixedThreadPool(2)
        }
        downloadUI?.let { listeners.add(it) }
        DownloadNotify.register(context!!)
    }

    fun onDestroy() {
        pauseAllTask(null, false)
        listeners.clear()
        runCatching { DownloadNotify.unregister() }
    }

    fun addDownloadListener(listener: DownloadListener?) {
        listener?.let { listeners.add(it) }
    }

    fun removeDownloadListener(listener: DownloadListener?) {
        listener?.let { listeners.remove(it) }
    }

    /** A task already known for the URL is resumed (or reported finished); a new one waits, and starts unless delayed. */
    fun addTask(item: DownloadItem, info: ChannelInfoBuilder.ChannelInfo?, delayed: Boolean) {
        if (item.downloadURL.isEmpty()) {
            fail(item, ERROR_HTTP, "empty download URL")
            return
        }
        val known = DownloadManager2.getById(item.downloadID)
        if (known != null && known.status != DownloadItem.STATUS_DELETED) {
            if (known.status == DownloadItem.STATUS_SUCCEED && File(known.finalFilePath).isFile) {
                dispatch { it.onComplete(known.finalFilePath, known) }
            } else if (!delayed && known.status != DownloadItem.STATUS_START
                    && known.status != DownloadItem.STATUS_DOWNLOADING) {
                start(known)
            }
            return
        }
        item.status = DownloadItem.STATUS_WAIT
        item.finalFilePath = targetFile(item).absolutePath
        DownloadManager2.save(item)
        dispatch { it.onWait(item) }
        if (!delayed && item.isDownloadWhenAdd) {
            start(item)
        }
    }

    fun resumeTask(id: Long, info: ChannelInfoBuilder.ChannelInfo?, byUser: Boolean, useMobile: Boolean, notify: Boolean) {
        val item = DownloadManager2.getById(id) ?: return
        if (item.status == DownloadItem.STATUS_START || item.status == DownloadItem.STATUS_DOWNLOADING) {
            return
        }
        if (notify) {
            DownloadNotify.notifyResumed(item)
        }
        start(item)
    }

    fun resumeAllTask(info: ChannelInfoBuilder.ChannelInfo?, manual: Boolean, notify: Boolean) {
        resumeWhere(info, notify) { it != DownloadItem.STATUS_SUCCEED && it != DownloadItem.STATUS_DOWNLOADED }
    }

    fun resumeFailedTask(info: ChannelInfoBuilder.ChannelInfo?, manual: Boolean, notify: Boolean) {
        resumeWhere(info, notify) { it == DownloadItem.STATUS_FAILED }
    }

    fun resumePauseTask(info: ChannelInfoBuilder.ChannelInfo?, manual: Boolean, notify: Boolean) {
        resumeWhere(info, notify) { it == DownloadItem.STATUS_PAUSED }
    }

    private fun resumeWhere(info: ChannelInfoBuilder.ChannelInfo?, notify: Boolean, which: (Int) -> Boolean) {
        DownloadManager2.getDownloadList().filter { which(it.status) }.forEach {
            resumeTask(it.downloadID, info, false, it.isDownloadWhenUseMobile, notify)
        }
    }

    fun pauseTask(id: Long, info: ChannelInfoBuilder.ChannelInfo?, manual: Boolean, notify: Boolean) {
        val item = DownloadManager2.getById(id) ?: return
        when (item.status) {
            DownloadItem.STATUS_WAIT, DownloadItem.STATUS_START, DownloadItem.STATUS_DOWNLOADING -> {
                item.status = DownloadItem.STATUS_PAUSED
                calls.remove(id)?.cancel()
                DownloadNotify.notifyPaused(item)
                dispatch { it.onPause(item) }
            }
            else -> Unit
        }
    }

    fun pauseAllTask(info: ChannelInfoBuilder.ChannelInfo?, manual: Boolean) {
        DownloadManager2.getDownloadList().forEach { pauseTask(it.downloadID, info, manual, false) }
    }

    fun pauseDownloadingTask(info: ChannelInfoBuilder.ChannelInfo?, manual: Boolean) {
        DownloadManager2.getDownloadList()
            .filter { it.status == DownloadItem.STATUS_START || it.status == DownloadItem.STATUS_DOWNLOADING }
            .forEach { pauseTask(it.downloadID, info, manual, false) }
    }

    fun pauseWaitingTask(info: ChannelInfoBuilder.ChannelInfo?, manual: Boolean) {
        DownloadManager2.getDownloadList().filter { it.status == DownloadItem.STATUS_WAIT }
            .forEach { pauseTask(it.downloadID, info, manual, false) }
    }

    fun deleteTask(id: Long, info: ChannelInfoBuilder.ChannelInfo?, deleteFile: Boolean, manual: Boolean) {
        val item = DownloadManager2.getById(id) ?: return
        item.status = DownloadItem.STATUS_DELETED
        calls.remove(id)?.cancel()
        DownloadManager2.removeById(id)
        if (deleteFile) {
            File(item.finalFilePath).delete()
            File(item.finalFilePath + ".part").delete()
        }
        DownloadNotify.cancelNotification(item)
        dispatch { it.onDelete(item) }
    }

    fun getAllTask(): List<DownloadItem> = DownloadManager2.getDownloadList()

    fun getDownloadingTask(): List<DownloadItem> = DownloadManager2.getDownloadList()
        .filter { it.status == DownloadItem.STATUS_START || it.status == DownloadItem.STATUS_DOWNLOADING }

    fun getFinishedTask(): List<DownloadItem> = DownloadManager2.getDownloadList()
        .filter { it.status == DownloadItem.STATUS_DOWNLOADED || it.status == DownloadItem.STATUS_SUCCEED }

    fun getWaitingTask(): List<DownloadItem> = DownloadManager2.getDownloadList()
        .filter { it.status == DownloadItem.STATUS_WAIT }

    /** Opens the download list screen; false before init. */
    fun showDownloadResult(channelId: String?, pushParam: String?): Boolean {
        val ctx = context ?: return false
        val intent = Intent().setClassName(ctx, "com.tencent.mna.ztsdk.download.DownloadResultActivity")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(InstallDialog.INTENTI_KEY_GLOBAL_KEY, channelId ?: "")
            .putExtra(InstallDialog.INTENTI_KEY_GLOBAL_INFO, pushParam ?: "")
        if (ctx.packageManager.resolveActivity(intent, 0) == null) {
            return false
        }
        ctx.startActivity(intent)
        return true
    }

    private fun targetFile(item: DownloadItem): File {
        val ctx = context ?: throw IllegalStateException("DownloadManager.init was not called")
        val dir = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "ztsdk_download")
        dir.mkdirs()
        val name = item.downloadURL.substringBefore('?').substringAfterLast('/')
            .replace(Regex("[^A-Za-z0-9._-]"), "_")
        return File(dir, item.downloadID.toString() + "_" + name.ifEmpty { "download.apk" })
    }

    private fun start(item: DownloadItem) {
        if (context == null) {
            fail(item, ERROR_IO, "DownloadManager.init was not called")
            return
        }
        if (item.finalFilePath.isEmpty()) {
            item.finalFilePath = targetFile(item).absolutePath
        }
        item.status = DownloadItem.STATUS_START
        DownloadManager2.save(item)
        dispatch { it.onStart(item) }
        DownloadNotify.notifyStarted(item)
        executor.execute { run(item) }
    }

    private fun run(item: DownloadItem) {
        if (item.status != DownloadItem.STATUS_START) {
            return
        }
        val part = File(item.finalFilePath + ".part")
        val already = if (part.isFile) part.length() else 0L
        val request = Request.Builder().url(item.downloadURL)
            .apply { if (already > 0) header("Range", "bytes=$already-") }
            .build()
        val call = client.newCall(request)
        calls[item.downloadID] = call
        try {
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    fail(item, ERROR_HTTP, "HTTP " + response.code())
                    return
                }
                val body = response.body() ?: throw IOException("no body")
                val append = response.code() == 206 && already > 0
                val before = if (append) already else 0L
                item.finishedLengthBefore = before
                item.finished = before
                item.fileLength = if (body.contentLength() >= 0) before + body.contentLength() else -1
                item.status = DownloadItem.STATUS_DOWNLOADING
                val startTime = System.currentTimeMillis()
                var lastTime = startTime
                var lastBytes = before
                FileOutputStream(part, append).use { out ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            item.finished = item.finished + n
                            val now = System.currentTimeMillis()
                            if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                                item.lastSpeed = (item.finished - lastBytes) * 1000 / (now - lastTime)
                                item.averageSpeed = (item.finished - before) * 1000 / maxOf(1, now - startTime)
                                lastTime = now
                                lastBytes = item.finished
                                dispatch { it.onProgress(item) }
                            }
                        }
                    }
                }
                if (item.fileLength < 0) {
                    item.fileLength = item.finished
                }
                dispatch { it.onProgress(item) }
            }
            calls.remove(item.downloadID)
            item.status = DownloadItem.STATUS_DOWNLOADED
            val expected = item.fileMD5
            if (!expected.isNullOrEmpty() && !expected.equals(md5(part), ignoreCase = true)) {
                part.delete()
                fail(item, ERROR_MD5, "MD5 mismatch")
                return
            }
            val target = File(item.finalFilePath)
            target.delete()
            if (!part.renameTo(target)) {
                throw IOException("cannot move " + part + " to " + target)
            }
            item.status = DownloadItem.STATUS_SUCCEED
            DownloadNotify.notifyFinished(item)
            dispatch { it.onComplete(item.finalFilePath, item) }
        } catch (e: IOException) {
            calls.remove(item.downloadID)
            if (item.status == DownloadItem.STATUS_PAUSED || item.status == DownloadItem.STATUS_DELETED) {
                return
            }
            fail(item, ERROR_IO, e.message ?: e.toString())
        }
    }

    private fun fail(item: DownloadItem, code: Int, message: String) {
        item.status = DownloadItem.STATUS_FAILED
        dispatch { it.onFail(code, message, item) }
    }

    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return String.format("%032x", BigInteger(1, digest.digest()))
    }

    private fun dispatch(event: (DownloadListener) -> Unit) {
        mainHandler.post { listeners.forEach(event) }
    }
}
