/*
 * Tracks how long the current account uses the app each day while teen mode is on, and shows a
 * shared rest dialog when the daily limit is reached or when a server response flags the request
 * as forbidden. The single instance from getInstance must get init once; init wires activity
 * lifecycle callbacks, event handlers, a network listener, a request parameter provider and a push
 * handler. Going to the foreground starts a main-thread tick that adds 10 s per run, and going to
 * the background stops it, saves the total and reports it. Totals are stored per account and per
 * day key, and the day is judged by a server-anchored clock once one is known. Callers bracket a
 * refresh with beginStateSync and syncTeenModeInfoFromServer, which defers alerts until fresh
 * state arrives; prepareForLogout stops tracking, flushes usage and resets state.
 */
package com.tencent.settings.teenmode

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.broadcastevents.BroadcastEvents
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.broadcastevents.TeenModeInRestTimeEvent
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.im.JsonEventDispatcher
import com.tencent.gamehelper.netscene.NetSceneListener
import com.tencent.gamehelper.netscene.NetSceneModule
import com.tencent.gamehelper.netscene.base.BaseNetScene
import com.tencent.gamehelper.netscene.base.ProtocolRequest
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.gamehelper.settings.StringIds
import com.tencent.settings.teenmode.activity.CloseTeenModeActivity
import com.tencent.settings.teenmode.activity.OpenTeenModeActivity
import com.tencent.settings.teenmode.activity.TeenModeIntroActivity
import com.tencent.settings.teenmode.activity.TeenModeTipRestDialogFragment
import com.tencent.settings.teenmode.activity.UpdatePasswordActivity
import com.tencent.settings.teenmode.model.TeenModeInfo
import com.tencent.settings.teenmode.repo.TeenModeRepo
import org.json.JSONObject
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 青少年模式管理器
 * 1.用于激活、停用、管理时间限制
 */
class TeenModeManager private constructor() {

    /**
     * Set once by init; getPrefs reads it only after initialized is true.
     */
    private lateinit var application: Application

    /**
     * Guards init against double registration and lets updateTeenModeStatus refuse to run before
     * the callbacks and listeners exist.
     */
    private var initialized = false

    private var gameSettingEvent: EventHandleHelper? = null

    private var launchEvent: EventHandleHelper? = null

    /**
     * Cached settings; null means loadTeenModeInfo will re-parse the cached "youthMode" JSON on
     * its next call.
     */
    var teenModeInfo: TeenModeInfo? = null
        private set

    /**
     * Milliseconds credited today, in steps of 10,000 per tick, possibly raised by the server
     * value in calibrateUsageTime.
     */
    private var currentDayUsageTime: Long = 0
    /**
     * Server-anchored time of the last load or tick; 0 after a reset or clear, which makes
     * stopTimeTracking skip saving.
     */
    private var lastUsageTimestamp: Long = 0
    /**
     * Day key (year*10000 + month*100 + day) that currentDayUsageTime belongs to; a different key
     * on a tick zeroes the total.
     */
    private var currentDayKey: Int = 0

    // 服务器时间锚点（serverTimeMillis = serverTimeBase + elapsedRealtime差值）
    // 使用 @Volatile 保证多线程可见性，避免主线程写入后后台线程读取到旧值
    @Volatile
    private var serverTimeBase: Long = 0
    @Volatile
    private var elapsedRealtimeBase: Long = 0
    @Volatile
    private var serverTimeSynced = false
    // 状态同步截止时间（elapsedRealtime 基准），在此时间前不执行弹窗检查
    @Volatile
    private var syncDeadline: Long = 0
    // 状态同步期间收到的 forbid 回调延迟触发标记
    private var pendingServerForbid = false

    /**
     * Main-looper handler, so ticks, the logout timeout and the report callback all run on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 标记应用是否处于前台
    private var inForeground = false

    /** 判断是否已开启青少年模式（从缓存读取，避免网络请求阻塞） */
    private val isTeenModeEnabled: Boolean
        get() = loadTeenModeInfo().isOpen

    /** 判断当天使用时长是否已超过限制 */
    private val isOverLimit: Boolean
        get() = (isTeenModeEnabled && currentDayUsageTime >= limitMillis)

    /**
     * Daily limit, 3,600,000 ms until updateTeenModeStatus recomputes it from lockMinute, e.g. 40
     * minutes gives 2,400,000 ms, which is 240 ticks.
     */
    private var limitMillis: Long = 60 * 60 * 1000L

    // 青少年模式使用时间统计
    private val usageTickRunnable = object : Runnable
        {
            override fun run() {
                // Each run adds a fixed 10 s and may show the limit dialog, which sets
                // teenModeTimeout.
                updateUsageTime()
                // Once the dialog has set the timeout, the loop ends by not re-posting itself;
                // startTimeTracking must be called to resume it.
                if (teenModeTimeout) {
                    return
                }

                // Re-posting after 10,000 ms keeps the credited 10 s in step with the real
                // interval while the app stays in the foreground.
                handler.postDelayed(this, 10000)
            }
        }

    /**
     * 活动生命周期回调，用于前后台切换检测和Activity过滤
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            // Count of started and not yet stopped activities; only the 0 and 1 edges count as app
            // visibility changes.
            private var foregroundCount = 0

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            // Activity 变为可见时，foregroundCount+1
            // 0→1 表示应用从后台切到前台
            override fun onActivityStarted(activity: Activity) {
                foregroundCount++
                if (foregroundCount == 1) {
                    inForeground = true
                    // Only the first visible activity triggers this, so moving between activities
                    // does not restart the tick.
                    onAppVisibilityChanged(true)
                }
            }

            // Activity 可交互时，若已超时则展示休息提示
            override fun onActivityResumed(activity: Activity) {
                // A resumed activity re-shows the dialog while the timeout is in force, so opening
                // a new screen cannot get past the rest state.
                if (!loggingOut && isTeenModeEnabled) {
                    if (teenModeTimeout) {
                        // Only BaseActivity subclasses get the dialog; excluded activities and a
                        // dialog already showing are still filtered in showRestTipDialog.
                        if (activity is BaseActivity) {
                            showRestTipDialog(activity as FragmentActivity)
                        }
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            // Activity 不可见时，foregroundCount-1
            // 0 表示应用从前台切到后台
            override fun onActivityStopped(activity: Activity) {
                // Reaching 0 means no activity is visible, which stops, saves and reports usage.
                foregroundCount--
                if (foregroundCount == 0) {
                    inForeground = false
                    onAppVisibilityChanged(false)
                }
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }

    /**
     * Synchronized with initialized so concurrent first calls register the callbacks and listeners
     * only once.
     */
    @Synchronized
    fun init(app: Application) {
        if (initialized) {
            TLog.w(TAG, "TeenModeManager already initialized")
            return
        }
        this.application = app

        //注册前后台监听
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        // Set before the listeners are added, so updateTeenModeStatus calls they trigger are not
        // skipped.
        initialized = true

        TLog.i(TAG, "TeenModeManager initialized")

        //注册游戏配置更新事件监听器 - 用于立即响应配置变化
        this.gameSettingEvent = EventCenter.newHelper()
            .registerEventClasses(TeenModeInRestTimeEvent::class.java)
            .registerEventClasses(TeenModeChangeEvents::class.java)
            .registerEventIds(
                EventId.ON_GAME_SETTING_UPDATE
            ).addEventHandler { event ->
                if (event is TeenModeChangeEvents) {
                    // Copies the event's open flag onto the cached info and re-applies it, so
                    // tracking starts or stops at once without a network call.
                    val youthModeInfo = this.loadTeenModeInfo()
                    youthModeInfo.isOpen = event.isOpen
                    this.updateTeenModeStatus()
                }
            }.addEventIdHandler { eventId, _ ->
                if (eventId == EventId.ON_GAME_SETTING_UPDATE) {
                    // Dropping the cache makes loadTeenModeInfo parse the updated config; when the
                    // mode is now off, tracking stops with a report and the stored totals are
                    // wiped.
                    teenModeInfo = null
                    this.loadTeenModeInfo()
                    if (!this.isTeenModeEnabled) {
                        stopTimeTracking(true)
                        clearSavedUsageTime()
                    }
                }
            }

        // 全局注册 NetSceneListener，监听所有网络协议返回
        NetSceneModule.addSceneCallback(object : NetSceneListener() {
            override fun onSceneEnd(request: ProtocolRequest?, response: ProtocolResponse) {
                if (request is BaseNetScene) {
                    // Responses served from cached data are ignored, so only live server answers
                    // can trigger a forbid alert.
                    val useCache = request.getExtraData("use_cache_data") as? Boolean
                    if (useCache != true && response.isSuccessful()) {
                        val data = response.getPrimaryResponseData()
                        // A missing primary data object or a missing key counts as not forbidden.
                        val isForbid = data?.optInt("youthModeForbid", 0) == 1
                        if (isForbid) {
                            // The reason carries the command, e.g. "forbid_" plus request.cmd;
                            // checkRestAlert may defer it during a state sync.
                            checkRestAlert("forbid_" + request.cmd)
                        }
                    }
                }
            }
        })

        // 全局参数拦截器：所有 server 请求 POST 参数注入 cEnableTeenMode
        NetSceneModule.registerParamProvider { this.buildStatusMap() }

        // 监听服务端推送的 youthMode 消息，服务端已关闭青少年模式时通知本地关闭
        JsonEventDispatcher.register("youthMode") { json ->
            this.onYouthModeMessage(json)
        }

        // 监听平台登录完成与账号切换，通知自动开启协调器
        launchEvent = EventCenter.newHelper()
            .registerEventIds(EventId.ON_APP_LAUNCH_COMPLETE, EventId.ON_PLATFORM_ACCOUNT_SWITCH)
            .addEventIdHandler { _, _ ->
                TeenModeAutoEnableCoordinator.onLogin()

            }
    }

    // 标记正在退出登录，期间跳过计时与弹窗检查
    @Volatile
    private var loggingOut = false

    /**
     * 开始状态同步：在 endStateSync() 被调用或超时前推迟弹窗检查
     */
    // 状态同步窗口最大时长（15 秒），防止外部忘记调用 endStateSync 导致同步永久阻塞
    fun beginStateSync() {
        // Starting a sync also ends any logout state and clears a deferred forbid left over from a
        // previous sync.
        TLog.i(TAG, "Begin state sync")
        loggingOut = false
        pendingServerForbid = false
        // Until this deadline, or until endStateSync sets it to 0, checkRestAlert and
        // showTimeLimitAlert do not show the dialog.
        syncDeadline = SystemClock.elapsedRealtime() + 15 * 1000L
    }

    /**
     * 结束同步期间：清除同步截止时间，执行延迟弹窗检查
     * 避免仅依赖超时机制导致弹窗延迟
     */
    fun endStateSync() {
        TLog.i(TAG, "End state sync, check rest alert with latest state")
        syncDeadline = 0
        // The flag is read and cleared before any check, so a forbid that arrives during the
        // checks is handled on its own.
        val shouldCheckServerForbid = pendingServerForbid
        pendingServerForbid = false
        // 计时累计可能和服务端同步，本地状态可能已变化，重新评估
        if (isOverLimit) {
            // The limit check takes precedence, so a deferred forbid is not also shown as a second
            // dialog.
            showTimeLimitAlert("state_synced")
            return
        }
        // 同步期间收到过服务端拦截，补做一次检查
        if (shouldCheckServerForbid) {
            checkRestAlert("state_synced_server_forbid")
        }
    }


    /**
     * 注销前针对青少年模式的清理。
     * 在重置数据前先上报一次使用时长，上报超过 1 秒未返回时直接继续。
     */
    @Synchronized
    fun prepareForLogout(completion: Runnable) {
        // A second call while one is in progress is dropped, and its completion never runs.
        if (loggingOut) {
            TLog.i(TAG, "Ignore duplicate logout preparation")
            return
        }
        loggingOut = true
        // Stops the tick without reporting, because the report below is tied to the completion.
        stopTimeTracking(false)

        val targetAccountId = accountId
        // A flush needs a logged-in account, the mode on and some usage; otherwise state resets
        // and completion runs at once, on the caller's thread.
        val shouldFlush = targetAccountId.isNotEmpty() && isTeenModeEnabled && currentDayUsageTime > 0
        // Whole seconds, truncated; e.g. 125,400 ms reports 125.
        val usedSeconds = currentDayUsageTime / 1000
        // Shared by the timeout, the report callback and the error path so that only the first of
        // them resets state and runs completion.
        val completed = AtomicBoolean(false)

        if (!shouldFlush) {
            completeOnce(completed, this, completion)
            return
        }

        val safeReportTimeoutMs = 1000L
        // If the report has not answered within 1 s, logout goes on; the queued timeout stays
        // harmless after a reply because the flag is already set.
        handler.postDelayed({
            completeOnce(completed, this, completion)
        }, safeReportTimeoutMs)

        try {
            // The reply is moved onto the main thread, so resetState and completion run there like
            // the timeout path does.
            TeenModeRepo.reportUsedSeconds(usedSeconds) {
                handler.post {
                    completeOnce(completed, this, completion)
                }
            }
        } catch (exception: Exception) {
            TLog.e(TAG, "Report used seconds before logout failed", exception)
            // A synchronous failure completes at once instead of waiting for the timeout.
            completeOnce(completed, this, completion)
        }
    }

    /**
     * compareAndSet lets exactly one caller pass, so resetState and completion run once per
     * prepareForLogout.
     */
    private fun completeOnce(completed: AtomicBoolean, manager: TeenModeManager, completion: Runnable) {
        if (!completed.compareAndSet(false, true)) {
            return
        }
        manager.resetState()
        completion.run()
    }

    /**
     * 获取和sp存储相关的账号标识
     */
    private val accountId: String
        get() = AccountManager.getUserId()

    /**
     * 设置青少年模式信息
     */
    fun setTeenModeInfo(info: TeenModeInfo?) {
        // Replaces the cache directly, with no status re-evaluation; call updateTeenModeStatus to
        // apply it.
        this.teenModeInfo = info
    }

    /**
     * 从服务器同步青少年模式信息（对外通用 entry point）
     *
     * 不设硬门禁，非青少年模式也会请求服务器视同效验，收到之后决定是否开启计时等等操作。
     * 注意，此处网络结果也会更新 TeenModeInfo 本地缓存，并且重新计算当前的使用时长。
     *
     * 可多次调用以更新使用时间信息。
     */
    fun syncTeenModeInfoFromServer() {
        // The account is captured so that a reply arriving after an account switch is dropped and
        // does not overwrite the new account's state.
        val requestAccountId = this.accountId
        TeenModeRepo.getTeenModeInfo({ info ->
            if (info != null && accountId == requestAccountId) {
                teenModeInfo = info
                // The anchor is set before calibration, so the same-day check there uses the
                // server clock.
                updateServerTimeAnchor(info)
                if (info.isOpen) {
                    calibrateUsageTime(info)
                }
                // The coordinator gets the info before updateTeenModeStatus, which may show the
                // dialog once the sync window is closed.
                TeenModeAutoEnableCoordinator.onModeInfoUpdated(info)
                // updateTeenModeStatus 会触发 showTimeLimitAlert，syncDeadline 还在生效期间
                // 会被其内部的 syncDeadline 检查拦截，由随后的 endStateSync 重新评估
                updateTeenModeStatus()
            } else {
                TLog.i(TAG, "Teen mode sync result dropped, info=" + info)
            }
            // Called on both the success path and the dropped path, which closes the sync window;
            // deferred checks run here.
            endStateSync()
        }, { errorInfo ->
            TLog.w(TAG, "Teen mode sync failed: " + errorInfo.msg)
            // Failure also ends the sync, so the deferred checks run against cached state instead
            // of waiting 15 s.
            endStateSync()
        })
    }

    /**
     * 更新青少年模式状态 - 读取本地缓存的配置，不发起网络请求
     *
     * @return true表示青少年模式已激活且处于休息状态
     */
    fun updateTeenModeStatus(): Boolean {
        // Event handlers can call this before init; returning false then means "not in rest".
        if (!initialized) {
            TLog.w(TAG, "updateTeenModeStatus skipped: TeenModeManager not initialized yet")
            return false
        }
        val youthModeInfo = this.loadTeenModeInfo()
        val enabled = youthModeInfo.isOpen
        val limitTimeMinute = youthModeInfo.lockMinute
        // Recomputed on every call, so a changed lockMinute takes effect for the next tick and
        // alert check.
        this.limitMillis = limitTimeMinute * 60 * 1000L
        TLog.i(
            TAG,
            "updateTeenModeStatus: enabled=" + enabled + ", limitTimeMinute=" + limitTimeMinute + ", isTeenModeTimeout=" + teenModeTimeout
        )

        // Limit is updated first, but during logout only the tick is stopped, without a report.
        if (loggingOut) {
            stopTimeTracking(false)
            return false
        }

        if (enabled) {
            // Loads today's stored total first, so the limit check below sees usage carried over
            // from earlier sessions.
            loadSavedUsageTime()
            showTimeLimitAlert("status_update")
            // The dialog was shown or was already in force; the tick is not started in that case.
            if (teenModeTimeout) {
                return true
            }
            startTimeTracking()
        } else {
            // Turning the mode off clears the rest state, reports the final usage, then deletes
            // the stored totals.
            this.teenModeTimeout = false
            this.restTipText = null
            stopTimeTracking(true)
            clearSavedUsageTime()
        }

        return false
    }

    /**
     * 获取休息提示文本
     */
    fun getRestTipText(): String {
        // Empty string when no dialog text has been set or after a reset.
        return if (restTipText != null) restTipText!! else ""
    }

    /**
     * Lazy: parses the cached JSON only when nothing is cached, so callers that null teenModeInfo
     * force a re-read.
     */
    fun getTeenModeState(): TeenModeState = TeenModeState(loadTeenModeInfo().isOpen)

    /** Whether teen mode is on, as the account screens ask it. */
    class TeenModeState(private val open: Boolean) {
        fun isOpen(): Boolean = open
    }

    fun loadTeenModeInfo(): TeenModeInfo {
        if (teenModeInfo == null) {
            val jsonObject = GameSettingCacheManager.getJsonObject("youthMode")
            teenModeInfo = TeenModeInfo.parse(jsonObject)
            TLog.i(TAG, "getTeenModeFrom Cache: $teenModeInfo")
        }
        return teenModeInfo!!
    }

    companion object {
        private const val TAG = "TeenModeManager"
        @Volatile
        private var instance: TeenModeManager? = null

        @JvmStatic
        fun getInstance(): TeenModeManager {
            // Double-checked locking on a @Volatile field: the fast path skips the lock once the
            // instance exists.
            val result = instance
            if (result != null) {
                return result
            }
            synchronized(this)
            {
                val result2 = instance
                if (result2 != null) {
                    return result2
                }
                val manager = TeenModeManager()
                instance = manager
                return manager
            }
        }

        /**
         * A fixed zone, so the day rollover does not depend on the device's time zone setting.
         */
        private val timeZone: TimeZone = TimeZone.getTimeZone("Asia/Shanghai")

        // 不校验能显示弹框的指定页面
        private val excludedActivities: Set<String> = setOf(
            TeenModeIntroActivity::class.java.getName(),
            OpenTeenModeActivity::class.java.getName(),
            CloseTeenModeActivity::class.java.getName(),
            UpdatePasswordActivity::class.java.getName(),
            "com.tencent.gamehelper.ui.login.LoginActivity",
            "com.tencent.gamehelper.ui.main.WelcomeActivity",
            "com.tencent.gamehelper.webview.WebViewActivity",
            "com.tencent.gamehelper.tools.netscene.NetSceneListActivity",
            "com.tencent.gamehelper.tools.InfoVisibleDetailActivity"
        )

        /**
         * 获取时间戳对应的日期 key（使用青少年模式时区）
         */
        private fun getDayKeyOf(time: Long): Int {
            val cal = Calendar.getInstance(timeZone)
            cal.setTimeInMillis(time)
            // Month is 0-based in Calendar, hence +1; e.g. year Y, month index 2, day 5 gives
            // Y*10000 + 305.
            return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(
                Calendar.DAY_OF_MONTH
            )
        }

        /**
         * 比较两个时间戳是否在同一天（使用青少年模式时区）
         */
        private fun isSameDayStatic(left: Long, right: Long): Boolean {
            return getDayKeyOf(left) == getDayKeyOf(right)
        }


        /**
         * 展示青少年模式休息提示弹窗（不校验时间）
         * @param attachActivity 关联的 Activity，为 null 时取当前前台 Activity
         * @return 是否成功展示弹窗
         */
        fun showRestTipDialog(attachActivity: FragmentActivity? = null): Boolean {
            // With no activity passed and none current, nothing is shown and false is returned.
            val targetActivity = attachActivity ?: BaseActivity.getCurrentActivity() ?: return false

            val targetActivityName = targetActivity.javaClass.getName()
            // Matched by exact class name, so subclasses of the listed activities are not
            // excluded.
            if (excludedActivities.contains(targetActivityName)) {
                TLog.i(TAG, "showRestTipDialog:$targetActivityName excluded activity, skip")
                return false
            }

            // The fixed tag keeps at most one rest dialog per activity.
            if (targetActivity.supportFragmentManager.findFragmentByTag("TeenModeTipRest") != null) {
                TLog.i(TAG, "showRestTipDialog:$targetActivityName has Showed, skip")
                return false
            }

            TeenModeTipRestDialogFragment().show(targetActivity.supportFragmentManager, "TeenModeTipRest")
            return true
        }

    }

    // 更新屏外使用时间：对账结果仅在“同自然日且更大”时吸收
    @Synchronized
    private fun calibrateUsageTime(info: TeenModeInfo) {
        // Loads first so that the stored total and day are current before the server value is
        // compared.
        loadSavedUsageTime()
        // usedSeconds and usedUpdateTime are in seconds; both are scaled to milliseconds.
        val usedMillis = info.usedSeconds * 1000L
        // Server usage is taken only if it is from today and larger; e.g. local 600,000 ms and
        // server 900 s gives 900,000 ms, while server 300 s keeps 600,000 ms.
        if (info.usedUpdateTime > 0
            && isSameDayStatic(info.usedUpdateTime * 1000, serverTime)
            && usedMillis > currentDayUsageTime
        ) {
            TLog.i(TAG, "Calibrate usage time by server: $currentDayUsageTime -> $usedMillis")
            currentDayUsageTime = usedMillis
        }
        // Saved in every case, so the day key and timestamp set by the load are persisted too.
        saveUsageTime()
    }

    // 上报使用时长
    private fun reportUsageTime() {
        if (isTeenModeEnabled && currentDayUsageTime > 0) {
            // Sent as whole seconds with no callback, so the outcome is not checked here.
            TeenModeRepo.reportUsedSeconds(currentDayUsageTime / 1000)
        }
    }

    // 保存当天使用时长到本地
    private fun saveUsageTime() {
        val accountId = this.accountId
        // Keys are prefixed with the account id, so each account keeps its own total, last
        // timestamp and day key.
        getPrefs().edit()
            .putLong(accountId + "_usage_time", currentDayUsageTime)
            .putLong(accountId + "_last_day", lastUsageTimestamp)
            .putInt(accountId + "_owner_date", currentDayKey)
            .apply()
    }

    /**
     * 展示休息提示弹窗并停止计时器
     */
    private fun showRestAlert(reason: String, text: String) {
        TLog.i(
            TAG, "Show rest alert - reason:" + reason + " used:" + currentDayUsageTime
                + "ms limit:" + limitMillis + "ms"
        )
        // The previous text is kept so that a dialog that cannot be shown leaves the earlier rest
        // text unchanged.
        val prevRestTipText = this.restTipText
        this.restTipText = text

        // Rest state is entered only if the dialog actually appeared; an excluded screen or a
        // dialog already up leaves tracking running.
        if (showRestTipDialog()) {
            stopTimeTracking(true)
            this.teenModeTimeout = true
        } else {
            // Restores the text when no dialog was shown, so getRestTipText stays in step with
            // what the user saw.
            this.restTipText = prevRestTipText
        }
    }

    /**
     * 检查并展示服务端拦截弹窗（synchronized 保证原子性）
     */
    @Synchronized
    private fun checkRestAlert(reason: String) {
        // Synchronized with the other alert and tick methods so that two sources cannot both pass
        // the checks and show dialogs.
        if (loggingOut) return
        // 状态同步期间跳过弹窗检查，记录 pending 标记，在 endStateSync 中重试
        if (syncDeadline > 0 && SystemClock.elapsedRealtime() < syncDeadline) {
            pendingServerForbid = true
            TLog.i(TAG, "State not synced yet, defer server forbid alert, reason: " + reason)
            return
        }
        // 使用时长超限时优先展示时长提示，否则展示服务端拦截文案
        if (isOverLimit) {
            // Over the limit, the usage-limit text wins over the server forbid text.
            showTimeLimitAlert(reason)
            return
        }
        val info = loadTeenModeInfo()
        // An empty desc counts as absent, and the formatted text takes its place.
        val desc = info.desc?.takeIf { it.length > 0 }
        // The fallback text is formatted with lockMinute and restTime from the same cached info.
        val text = desc ?: AppContextHolder.getContext().getString(StringIds.teenModeRestTip, info.lockMinute, info.restDesc)
        showRestAlert(reason, text)
    }

    // 判断是否需要预警弹窗，必须在累计使用时长超限后才触发弹窗
    /**
     * 展示使用时长超限弹窗（委托给 showRestAlert）
     * 退出登录或状态同步期间不弹窗
     */
    @Synchronized
    private fun showTimeLimitAlert(reason: String) {
        // Checks run in order: logout, sync window, mode off or already in rest, then usage below
        // the limit; any of these returns without a dialog.
        if (loggingOut) return
        if (syncDeadline > 0 && SystemClock.elapsedRealtime() < syncDeadline) return
        if (!isTeenModeEnabled || teenModeTimeout) return
        // Equal to the limit counts as over; e.g. 2,400,000 ms used with a 40-minute limit shows
        // the dialog.
        if (currentDayUsageTime < limitMillis) return
        // 与休息提示弹窗复用同一个 dialog，样式文案一致，仅文本不同
        val text = AppContextHolder.getContext()
            .getString(StringIds.teenModeUsageLimitTip, formatDuration(currentDayUsageTime))
        // The text includes the used time from formatDuration, e.g. 5,400,000 ms gives 1 hour 30
        // minutes.
        showRestAlert(reason, text)
    }

    private val serverTime: Long
        get() {
            // Until a server timestamp arrives, the device clock decides the day key.
            if (!serverTimeSynced) {
                return System.currentTimeMillis()
            }
            // Elapsed realtime is monotonic, so device clock changes do not move this; e.g. a base
            // of nowServer*1000 plus 5,000 ms elapsed gives base + 5,000.
            return serverTimeBase + (SystemClock.elapsedRealtime() - elapsedRealtimeBase)
        }

    private fun formatDuration(durationMillis: Long): String {
        // Seconds and minutes are truncated, so 59,999 ms gives "0分钟" and 3,600,000 ms gives
        // "1小时".
        val totalSeconds = durationMillis / 1000
        val totalMinutes = totalSeconds / 60
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        return if (hours > 0) {
            if (minutes > 0) "${hours}小时${minutes}分钟" else "${hours}小时"
        } else {
            "${minutes}分钟"
        }
    }

    private fun getPrefs(): SharedPreferences {
        // Before init the application field is not set, so the global context is used.
        val context = if (initialized) application else (AppContextHolder.getContext() ?: application)
        return context.getSharedPreferences("teen_mode_pref", Context.MODE_PRIVATE)
    }

    private fun loadSavedUsageTime() {
        // Time counted in memory since the last save is written first, so the reload keeps it.
        if (lastUsageTimestamp != 0L) {
            saveUsageTime()
        }
        val prefs = getPrefs()
        val accountId = this.accountId
        // Both the day key and the timestamp come from the server-anchored clock when it is
        // available.
        val current = this.serverTime
        val currentDayKey = getDayKeyOf(current)
        val lastDay = prefs.getLong("${accountId}_last_day", 0)
        // 本地 lastDay==0 表示从未有过正常计时记录，也就不会有有效的 usage 累计
        // 换号场景下 SharedPreferences 按 accountId key 隔离，新账号天然无值，走新账号初始化逻辑
        var ownerDay = prefs.getInt("${accountId}_owner_date", 0)
        // An owner day of 0 falls back to the day of the stored last timestamp; when both are 0,
        // the total starts from zero.
        if (ownerDay == 0) {
            ownerDay = if (lastDay != 0L) getDayKeyOf(lastDay) else 0
        }
        // A stored total is used only when it belongs to today; otherwise the previous day's total
        // is discarded.
        if (ownerDay == currentDayKey) {
            currentDayUsageTime = prefs.getLong("${accountId}_usage_time", 0)
            TLog.i(TAG, "loadSavedUsageTime: currentDayUsageTime=$currentDayUsageTime")
        } else {
            this.currentDayUsageTime = 0
            // A new day also ends the rest state and broadcasts it, so the rest dialog can be
            // lifted.
            if (teenModeTimeout) {
                this.teenModeTimeout = false
                this.restTipText = null
                EventCenter.postEvent(BroadcastEvents())
            }
            TLog.i(TAG, "loadSavedUsageTime: reset currentDayUsageTime to 0")
        }
        // Fields are set to now even when nothing was stored, which makes a later stopTimeTracking
        // save.
        this.currentDayKey = currentDayKey
        this.lastUsageTimestamp = current
    }

    private fun onAppVisibilityChanged(visible: Boolean) {
        if (visible) {
            if (loggingOut) {
                TLog.i(TAG, "Skip onAppForeground while logging out")
                return
            }
            TLog.i(
                TAG,
                "onAppForeground: isTeenModeEnabled=$isTeenModeEnabled, isTeenModeTimeout=$teenModeTimeout"
            )
            // The coordinator is told about every foreground entry, whether or not the mode is on.
            TeenModeAutoEnableCoordinator.onActive()
            if (isTeenModeEnabled) {
                if (teenModeTimeout) {
                    // Reloading lets a new day clear the timeout, so the tick can start again
                    // after midnight.
                    loadSavedUsageTime()
                }
                if (!teenModeTimeout) {
                    startTimeTracking()
                }
            }
        } else {
            TLog.i(TAG, "onAppBackground")
            // Leaving the foreground always saves and reports, even when the mode is off;
            // reportUsageTime then does nothing.
            stopTimeTracking(true)
        }
    }

    private fun startTimeTracking() {
        if (loggingOut) {
            TLog.i(TAG, "Skip startTimeTracking while logging out")
            return
        }
        TLog.i(TAG, "startTimeTracking")
        loadSavedUsageTime()
        // Removing first keeps only one tick loop queued; the post runs the first tick at once,
        // which credits 10 s right away.
        handler.removeCallbacks(usageTickRunnable)
        handler.post(usageTickRunnable)
    }

    // 停止计时，保存并按需上报使用时长
    private fun stopTimeTracking(reportUsage: Boolean) {
        // Saving only when a timestamp exists avoids writing empty totals after a reset or clear.
        if (lastUsageTimestamp != 0L) {
            saveUsageTime()
            if (reportUsage) {
                reportUsageTime()
            }
        }
        // Removing the callbacks stops the loop even while a tick is pending.
        handler.removeCallbacks(usageTickRunnable)
    }

    private fun updateServerTimeAnchor(info: TeenModeInfo) {
        val nowServerSeconds = info.nowServer
        // A missing or non-positive server time keeps the earlier anchor or the device clock.
        if (nowServerSeconds <= 0) {
            return
        }
        // Server time comes in seconds; the base is in milliseconds and is paired with the
        // realtime of this moment.
        this.serverTimeBase = nowServerSeconds * 1000L
        this.elapsedRealtimeBase = SystemClock.elapsedRealtime()
        this.serverTimeSynced = true
        TLog.i(TAG, "Server time anchor updated: $serverTimeBase")
    }

    /**
     * Runs on the main thread from the tick; synchronized with the alert methods and calibration
     * that change the same fields.
     */
    @Synchronized
    private fun updateUsageTime() {
        val current = this.serverTime
        val newDayKey = getDayKeyOf(current)
        // A day change while running resets the total before this tick's 10 s is added.
        if (this.currentDayKey != newDayKey) {
            TLog.i(
                TAG, "Day changed (" + this.currentDayKey + " -> " + newDayKey + "), resetting usage time"
            )
            this.currentDayUsageTime = 0
            this.currentDayKey = newDayKey
        }

        this.currentDayUsageTime += 10000
        this.lastUsageTimestamp = current
        TLog.i(TAG, "updateUsageTime: currentDayUsageTime=$currentDayUsageTime")
        // Each tick checks the limit, which can set teenModeTimeout and end the loop.
        this.showTimeLimitAlert("tick")
    }

    /**
     * Clears memory only; the stored totals stay, and loggingOut stays true until beginStateSync.
     */
    private fun resetState() {
        handler.removeCallbacks(usageTickRunnable)
        this.teenModeInfo = null
        this.currentDayUsageTime = 0
        this.lastUsageTimestamp = 0
        this.currentDayKey = 0
        this.teenModeTimeout = false
        this.restTipText = null
        this.pendingServerForbid = false
        this.syncDeadline = 0
    }

    /**
     * Removes this account's three stored keys and zeroes the fields, including the timestamp, so
     * stopTimeTracking will not write them back.
     */
    private fun clearSavedUsageTime() {
        val accountId = this.accountId
        getPrefs().edit()
            .remove(accountId + "_usage_time")
            .remove(accountId + "_last_day")
            .remove(accountId + "_owner_date")
            .apply()
        this.currentDayUsageTime = 0
        this.lastUsageTimestamp = 0
        this.currentDayKey = 0
        TLog.i(TAG, "clearSavedUsageTime")
    }

    /**
     * True while the rest dialog is in force; it blocks new alerts and tick restarts until a new
     * day, the mode is turned off, or a reset.
     */
    private var teenModeTimeout = false

    // 休息提示文本
    private var restTipText: String? = null

    // 构建青少年模式全局参数 Map（cEnableTeenMode）
    private fun buildStatusMap(): MutableMap<String, Int> {
        // The only key is cEnableTeenMode, 1 when the cached info is open and 0 otherwise.
        val map: MutableMap<String, Int> = LinkedHashMap<String, Int>()
        map["cEnableTeenMode"] = if (isTeenModeEnabled) 1 else 0
        return map
    }

    private fun onYouthModeMessage(json: JSONObject) {
        TLog.i(TAG, "receive youthMode message: $json")
        // Only the off case is handled: a missing or closed result posts
        // TeenModeChangeEvents(false), which the init handler applies to the cache.
        TeenModeRepo.getTeenModeInfo({ info ->
            if (info == null || !info.isOpen) {
                //发送事件出去，告诉通知其他相关的监听者关闭了青少年模式
                EventCenter.postEvent(TeenModeChangeEvents(false))
            }
        })
    }
}
