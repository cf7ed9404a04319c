/*
 * Detects screenshots by watching the external image MediaStore, then hands each new screenshot
 * path to a listener on the main thread. startListening registers a MediaObserver on a background
 * HandlerThread and records listenStartTime. Each change then goes through handleMediaChange and
 * resolveShotPath, which tries a per-item query, then a newest-since-start query, then a
 * URI-string fallback. A path that resolves passes verifyCursor and dispatchShot. recentPaths,
 * lastDispatchTime and lastPath are written on the observer thread, while onShot is posted to the
 * main looper. stopListening unregisters the observer and resets the start time and the dedup
 * list.
 */
package com.tencent.gamehelper.utils

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.MediaStore
import com.tencent.common.log.TLog
import com.tencent.gamehelper.global.AppContextHolder
import java.util.Locale

/**
 * 截屏监听器。
 *
 * 通过监听媒体库新增图片，并按路径关键词判断是否为截屏，
 * 同时用最近派发路径缓存去重，避免重复派发同一路径。
 */
class ScreenShotListenerManager {

    interface ScreenshotListener {
        fun onShot(path: String?)
    }

    /** 截屏监听器回调 */
    private var listener: ScreenshotListener? = null

    fun setListener(listener: ScreenshotListener?) {
        this.listener = listener
    }

    // ---------------------------------------------------------------
    // 私有状态
    // ---------------------------------------------------------------

    private val context: Context = AppContextHolder.getContext()

    /**
     * The same URI is both registered for notifications and queried by queryRecent. API 29+ builds
     * it from VOLUME_EXTERNAL, older releases use EXTERNAL_CONTENT_URI.
     */
    private val mediaUri: Uri = if (Build.VERSION.SDK_INT >= 29) {
        MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    } else {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    /**
     * onShot is always posted here, so listeners run on the main thread even though detection runs
     * on the observer thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 后台线程，ContentObserver 回调在此线程执行（非主线程） */
    private val bgHandler: Handler by lazy {
        // Created lazily on the first startListening, then reused by every later observer.
        val thread = HandlerThread("ScreenShotBg")
        thread.start()
        Handler(thread.looper)
    }

    /** 最近派发过的路径列表 */
    private val recentPaths = ArrayList<String>()

    private var listening = false
    /**
     * Stored in milliseconds; the queries divide it by 1000 because DATE_ADDED is in seconds. It
     * is 0 while not listening.
     */
    private var listenStartTime = 0L
    private var observer: MediaObserver? = null
    /**
     * Set only by a successful dispatch. It drives the 3-second debounce of the URI-string
     * fallback.
     */
    private var lastDispatchTime = 0L

    /** 最后一次触发截屏回调的路径 */
    var lastPath: String? = null
        /**
         * Changes only after a path passes the duplicate check.
         */
        private set

    // ---------------------------------------------------------------
    // 内部类：媒体数据变化监听器
    // ---------------------------------------------------------------

    private inner class MediaObserver(handler: Handler) : ContentObserver(handler) {
        /**
         * Runs on the bgHandler thread because the observer is constructed with that handler.
         */
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            handleMediaChange(uri)
        }
    }

    // ---------------------------------------------------------------
    // 媒体变化处理
    // ---------------------------------------------------------------

    private fun handleMediaChange(uri: Uri?) {
        // Notifications that carry no URI are ignored, since the fallback needs a URI to report.
        if (uri == null) return
        TLog.d(TAG, "onChange uri=$uri")
        try {
            val realPath = resolveShotPath(uri)
            if (realPath != null) {
                dispatchShot(realPath)
            }
        } catch (e: Exception) {
            // Any failure is logged and swallowed, so one bad row doesn't break later
            // notifications.
            TLog.e(TAG, "handleMediaContentChange error", e)
        }
    }

    /**
     * 解析截图路径：优先通过 URI 最后一段或默认媒体 Uri 查询，
     * 无存储权限时降级为直接用 Uri 字符串。
     */
    private fun resolveShotPath(uri: Uri): String? {
        // 尝试基于 Uri 的最后一段（可能是文件 ID）精确查询
        if (hasLastSegment(uri)) {
            // Confirmed returns the path, Rejected stops all further checks, and None falls
            // through to queryRecent. For example, an item URI ending in "42" is queried directly.
            when (val result = queryByUri(uri)) {
                is DetectResult.Confirmed -> return result.path
                is DetectResult.RejectedResult -> return null
                is DetectResult.NoneResult -> { /* 继续尝试默认媒体 Uri */ }
            }
        }
        // 基于默认媒体库 Uri 查询最近新增记录
        when (val result = queryRecent()) {
            is DetectResult.Confirmed -> return result.path
            is DetectResult.RejectedResult -> return null
            is DetectResult.NoneResult -> { /* 无权限，走降级逻辑 */ }
        }

        // 降级：无存储权限时，按默认媒体 Uri 兜底派发，避免截屏能力完全失效。
        // 3 秒防抖仍然生效，用于抑制连续 ContentObserver 回调。
        if (System.currentTimeMillis() - lastDispatchTime < 3000L) {
            // Example: if the last dispatch was at 10000 ms and this change arrives at 11500 ms,
            // 1500 < 3000, so nothing is reported.
            TLog.d(TAG, "fallback debounce, skip uri=$uri")
            return null
        }
        TLog.w(TAG, "无存储权限，降级 dispatch（建议添加 READ_MEDIA_IMAGES / READ_EXTERNAL_STORAGE 权限以实现精确检测）")
        // The URI string still goes through checkAndRecord, so the same URI is reported only once
        // while it remains in recentPaths.
        return uri.toString()
    }

    /** Uri 最后一段是否为数字 ID */
    private fun hasLastSegment(uri: Uri): Boolean {
        // A URI ending in "42" returns true. The bare collection URI ends in a non-numeric segment
        // and returns false.
        return uri.lastPathSegment?.toLongOrNull() != null
    }

    // ---------------------------------------------------------------
    // 派发与缓存
    // ---------------------------------------------------------------

    /**
     * 派发截图回调（含去重检查）。
     * 已在最近缓存中的路径不会重复触发回调。
     */
    private fun dispatchShot(path: String) {
        // The duplicate check runs first, so a skipped duplicate leaves lastDispatchTime and
        // lastPath untouched.
        if (checkAndRecord(path)) {
            TLog.d(TAG, "duplicate, skip: $path")
            return
        }
        lastDispatchTime = System.currentTimeMillis()
        lastPath = path
        TLog.i(TAG, ">>> dispatchShot: $path")
        // listener is read when the post runs, so a listener cleared before then receives nothing.
        mainHandler.post { listener?.onShot(path) }
    }

    /**
     * 检查路径是否在缓存中（重复），并记录新路径。
     * 缓存上限 20 条，溢出时清理前 5 条。
     * @return true 表示重复，false 表示新路径
     */
    private fun checkAndRecord(path: String): Boolean = synchronized(recentPaths) {
        if (recentPaths.contains(path)) return true
        // The list holds at most 20 paths. At 20, the oldest 5 are dropped and the new one is
        // added, leaving 16.
        if (recentPaths.size >= 20) {
            repeat(5) { recentPaths.removeAt(0) }
        }
        recentPaths.add(path)
        return false
    }

    // ---------------------------------------------------------------
    // Cursor 查询与验证
    // ---------------------------------------------------------------

    /** 基于特定 Uri 查询并验证 */
    private fun queryByUri(uri: Uri): DetectResult {
        // A null cursor, for example after a permission exception caught by safeQuery, becomes
        // NoneResult, so resolveShotPath moves on to queryRecent.
        val cursor = safeQuery(uri, getQueryColumns(), null, null, null)
            ?: return DetectResult.NoneResult
        return cursor.use { c ->
            if (!c.moveToFirst()) DetectResult.NoneResult
            else verifyCursor(c)
        }
    }

    /** 基于默认媒体 Uri 查询监听开始之后的新增记录并验证 */
    private fun queryRecent(): DetectResult {
        // Converts milliseconds to seconds to match DATE_ADDED, for example 12345678 ms becomes
        // 12345 s.
        val seconds = listenStartTime / 1000
        val args = arrayOf(seconds.toString())
        val cursor = safeQuery(
            mediaUri,
            getQueryColumns(),
            "${MediaStore.Images.Media.DATE_ADDED} >= ?",
            args,
            "${MediaStore.Images.Media.DATE_ADDED} DESC"
        ) ?: return DetectResult.NoneResult
        // DATE_ADDED DESC puts the newest row first, and only that row is verified. No row means
        // nothing was added since listening began, so the change is no screenshot.
        return cursor.use { c ->
            if (!c.moveToFirst()) DetectResult.RejectedResult
            else verifyCursor(c)
        }
    }

    /** 安全查询，捕获异常返回 null */
    private fun safeQuery(
        uri: Uri,
        columns: Array<String>,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // Exceptions, such as a SecurityException without storage permission, become null instead
        // of propagating.
        return try {
            context.contentResolver.query(uri, columns, selection, selectionArgs, sortOrder)
        } catch (e: Exception) {
            TLog.d(TAG, "safeQuery exception: $e")
            null
        }
    }

    /**
     * 对 Cursor 的行数据进行验证：
     * 1. 检查是否在监听开始时间之后（防止历史截图）
     * 2. 检查是否在时间窗口内（15 秒）
     * 3. 检查路径是否包含截屏关键词
     *
     * **注意**：仅在 moveToFirst() 之后调用。
     */
    private fun verifyCursor(cursor: Cursor): DetectResult {
        // A missing DATE_ADDED column reads as 0, which the start check or the 15-second check
        // then rejects.
        val dateAdded = getLongColumn(cursor, MediaStore.Images.Media.DATE_ADDED) ?: 0L
        val path = readPath(cursor)
        val nowSeconds = System.currentTimeMillis() / 1000
        val startSeconds = listenStartTime / 1000

        TLog.d(TAG, "verify path=$path dateAdded=$dateAdded start=$startSeconds now=$nowSeconds")

        // 1. 必须在监听开始时间之后，避免处理历史截图
        if (dateAdded < startSeconds) {
            TLog.d(TAG, "rejected: dateAdded($dateAdded) < start($startSeconds)")
            return DetectResult.RejectedResult
        }

        // 2. 必须在最近 15 秒内
        val elapsed = nowSeconds - dateAdded
        // Example: now 1000 s and dateAdded 990 s gives 10 and passes; dateAdded 980 s gives 20
        // and is rejected.
        if (elapsed > 15) {
            TLog.d(TAG, "rejected: too old, delta=${elapsed}s")
            return DetectResult.RejectedResult
        }

        // 3. 必须是截屏路径
        if (!isScreenshotPath(path)) {
            TLog.d(TAG, "rejected: not screenshot path: $path")
            return DetectResult.RejectedResult
        }

        TLog.i(TAG, "confirmed screenshot: $path")
        return DetectResult.Confirmed(path)
    }

    // ---------------------------------------------------------------
    // 路径 & 列名工具
    // ---------------------------------------------------------------

    /** 检查路径是否包含截屏关键词（英文和中文） */
    private fun isScreenshotPath(path: String): Boolean {
        // readPath returns an empty string when its columns are absent, and such rows are never
        // confirmed.
        if (path.isEmpty()) return false
        // Locale.ROOT keeps lowercasing independent of the device locale. The keywords are
        // lowercase or Chinese, so they are matched as plain substrings.
        val lower = path.lowercase(Locale.ROOT)
        return screenshotKeywords.any { lower.contains(it) }
    }

    /** 读取 Cursor 中的文件路径（根据 API 版本适配列名） */
    private fun readPath(cursor: Cursor): String {
        // On Q and later the path is RELATIVE_PATH plus DISPLAY_NAME, for example
        // "Pictures/Screenshots/" + "a.png". That lowercases to a string containing "screenshot".
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val relativePath = getStringColumn(cursor, MediaStore.Images.Media.RELATIVE_PATH) ?: ""
            val displayName = getStringColumn(cursor, MediaStore.Images.Media.DISPLAY_NAME) ?: ""
            relativePath + displayName
        } else {
            getStringColumn(cursor, MediaStore.Images.Media.DATA) ?: ""
        }
    }

    private fun getStringColumn(cursor: Cursor, columnName: String): String? {
        // Returns null when the column is absent instead of throwing, so callers can substitute
        // defaults.
        val index = cursor.getColumnIndex(columnName)
        return if (index >= 0) cursor.getString(index) else null
    }

    private fun getLongColumn(cursor: Cursor, columnName: String): Long? {
        val index = cursor.getColumnIndex(columnName)
        return if (index >= 0) cursor.getLong(index) else null
    }

    /** 返回查询 Media 列，Android 10+ 添加 RELATIVE_PATH | DISPLAY_NAME | DATE_ADDED，低版本添加 DATA | DATE_ADDED */
    private fun getQueryColumns(): Array<String> {
        // These columns must cover every name readPath and verifyCursor read on the same API
        // level.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(
                MediaStore.Images.Media.RELATIVE_PATH,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED
            )
        } else {
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED
            )
        }
    }

    // ---------------------------------------------------------------
    // 生命周期
    // ---------------------------------------------------------------

    /**
     * 开始监听截屏。
     * 记录起始时间戳，注册 ContentObserver。
     */
    fun startListening() {
        TLog.i(TAG, "startListen:$listening")
        // Repeated calls while listening are no-ops, so only one observer is ever registered.
        if (listening) return
        // Clearing the cache and stamping the start time before registering ensures images added
        // earlier fail the dateAdded check.
        synchronized(recentPaths) { recentPaths.clear() }
        listenStartTime = System.currentTimeMillis()
        val obs = MediaObserver(bgHandler)
        observer = obs
        // notifyForDescendants is true, so changes to individual item URIs such as ".../media/42"
        // are delivered too.
        context.contentResolver.registerContentObserver(mediaUri, true, obs)
        listening = true
    }

    /** 停止监听截屏，注销 ContentObserver，清空缓存 */
    fun stopListening() {
        TLog.i(TAG, "stopListen")
        listening = false
        // Calling this without a prior start is harmless because observer is then null.
        observer?.let {
            try {
                context.contentResolver.unregisterContentObserver(it)
            } catch (_: Exception) {
            }
        }
        observer = null
        listenStartTime = 0L
        synchronized(recentPaths) { recentPaths.clear() }
    }

    // ---------------------------------------------------------------
    // 内部数据类
    // ---------------------------------------------------------------

    private sealed class DetectResult {
        /** 确认为截图，返回路径 */
        data class Confirmed(val path: String) : DetectResult()

        /** 未匹配到（无权限或空结果），可尝试其他检测源 */
        object NoneResult : DetectResult()

        /** 已匹配但验证未通过（路径格式不对、时间太旧等），直接丢弃 */
        object RejectedResult : DetectResult()
    }

    // ---------------------------------------------------------------
    // 静态成员
    // ---------------------------------------------------------------

    companion object {
        private const val TAG = "ScreenShotListenManager"

        /**
         * Matched as substrings of the lowercased path, anywhere in the folder or file name.
         */
        private val screenshotKeywords = listOf(
            "screenshot", "screen_shot", "screen shot", "screencapture",
            "screen_capture", "screenshots", "截屏", "截图"
        )
    }
}
