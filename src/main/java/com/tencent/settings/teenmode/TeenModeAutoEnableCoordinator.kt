/*
 * Decides after login or app activation whether to switch teen mode on or off, based on a
 * real-name certificate query. check filters calls through an in-flight flag and a one-hour
 * throttle, then reads credentials from hopeAuth and starts queryHopeCert. Its callback hands the
 * result to handleCertResult, which sends minors to handleMinor and adults to handleAdultUser. A
 * per-user force-open flag in SharedPreferences marks teen mode as auto-opened. onModeInfoUpdated
 * keeps that flag in step with server info and finishes adult unlocks that were deferred through
 * pendingAdultUserId.
 */
package com.tencent.settings.teenmode

import android.content.Context
import android.content.SharedPreferences
import com.tencent.common.log.TLog
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.settings.StringIds
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.hope.AuthInfoProvider
import com.tencent.settings.teenmode.hope.HopeAuthProvider
import com.tencent.settings.teenmode.model.TeenModeInfo
import com.tencent.settings.teenmode.repo.TeenModeRepo

object TeenModeAutoEnableCoordinator {
    private const val TAG = "TeenModeAutoEnable"
    private const val KEY_FORCE_OPEN_SUFFIX = "_force_open"

    /**
     * Set only when a query actually starts. Zero means no query has run yet, so the throttle test
     * ignores it.
     */
    private var lastQueryTime = 0L
    /**
     * True from the start of queryHopeCert until its callback runs. While it is set, check returns
     * at once.
     */
    @Volatile
    private var queryInFlight = false
    /**
     * Adult whose unlock waits for the next onModeInfoUpdated. It is cleared by handleMinor, by an
     * immediate forced-open unlock, or when onModeInfoUpdated consumes it.
     */
    @Volatile
    private var pendingAdultUserId: String? = null
    /** 查询进行中到来的登录完成回调，待当前查询结束后执行 */
    @Volatile
    private var pendingDone: (() -> Unit)? = null

    /**
     * Closes teen mode now if the local flag or cached info already shows an auto-open. Otherwise
     * it records the user and returns, leaving the decision to onModeInfoUpdated. finished runs on
     * both paths.
     */
    private fun handleAdultUser(userId: String, finished: (() -> Unit)?) {
        val info = TeenModeManager.getInstance().loadTeenModeInfo()
        // 1) 强开锁仍在：直接解锁并关闭青少年模式
        // 2) 本地看不出强开锁：/youth/readme 可能尚未返回，记下待定用户，等其返回后再判断
        if (isForceOpen(userId) || info.isSimMode) {
            pendingAdultUserId = null
            disableAutoOpened(userId, "forced-open or mode=sim", finished)
        } else {
            pendingAdultUserId = userId
            TLog.i(TAG, "Adult & auto-open unknown locally, defer to youthreadme")
            finished?.invoke()
        }
    }

    /**
     * Opens teen mode only if it is not already open, and sets the force flag on success so a
     * later adult result or server sync can recognise the auto-open. A failure leaves state
     * unchanged until the next check.
     */
    private fun handleMinor(userId: String, finished: (() -> Unit)?) {
        // Dropping any deferred adult unlock stops onModeInfoUpdated from closing the mode this
        // user is about to get.
        pendingAdultUserId = null
        if (!isTeenModeEnabled()) {
            TLog.i(TAG, "Minor & not enabled, auto enabling (mode=sim)")
            TeenModeRepo.autoOpenTeenMode(1, onSuccess = {
                setForceOpen(userId, true)
                GameStat.reportEvent("1000", "180010")
                TGTToast.showToast("检测到您是未成年用户，已自动开启未成年模式")
                EventCenter.postEvent(TeenModeChangeEvents(true))
                finished?.invoke()
            }, onError = { e ->
                TLog.w(TAG, "Auto enable failed: ${e.msg}")
                finished?.invoke()
            })
        } else {
            TLog.i(TAG, "Minor & already enabled, keep current")
            finished?.invoke()
        }
    }

    /**
     * The force flag is cleared only when the close succeeds, so after an error it stays set and a
     * later update can retry. finished is null when onModeInfoUpdated calls this.
     */
    private fun disableAutoOpened(userId: String, reason: String, finished: (() -> Unit)?) {
        TLog.i(TAG, "Adult & auto-opened before ($reason), auto disabling")
        TeenModeRepo.closeTeenMode(onSuccess = {
            setForceOpen(userId, false)
            TGTToast.showToast(AppContextHolder.getContext().getString(StringIds.teenModeAutoClosedTip))
            EventCenter.postEvent(TeenModeChangeEvents(false))
            finished?.invoke()
        }, onError = { e ->
            TLog.w(TAG, "Auto disable failed: ${e.msg}")
            finished?.invoke()
        })
    }

    private var hopeAuth: AuthInfoProvider = HopeAuthProvider()

    private fun check(source: String, force: Boolean, finished: (() -> Unit)?) {
        // Runs this call's finished, then the one queued by a call that arrived mid-query,
        // skipping it if it is the same lambda. Example: onLogin arrives during an onActive query
        // and its lambda is queued; when the query returns, done runs null and then the login
        // lambda.
        val done: () -> Unit = {
            finished?.invoke()
            val pd = pendingDone
            pendingDone = null
            if (pd != null && pd !== finished) pd.invoke()
        }
        // Callers with a callback are queued, not dropped, and the slot keeps only the latest. A
        // forced login during a query reuses the running query instead of starting another.
        if (queryInFlight) {
            if (finished != null) {
                TLog.i(TAG, "Query in flight, queue login finished ($source)")
                pendingDone = finished
            } else {
                TLog.i(TAG, "Query in flight, skip ($source)")
            }
            return
        }
        val now = System.currentTimeMillis()
        // Example: last query at 10:00, onActive at 10:30 skips, at 11:01 runs. force bypasses
        // this check, and done still fires queued callbacks.
        if (!force && lastQueryTime > 0 && now - lastQueryTime < 60 * 60 * 1000) {
            TLog.i(TAG, "Within throttle window, skip ($source)")
            done()
            return
        }

        val userId = hopeAuth.getUserId()
        val token = hopeAuth.getTeenModeToken()
        val authInfo = hopeAuth.getAuthInfo()
        // No query is made and lastQueryTime is left unchanged, so the next onActive tries again.
        if (userId.isNullOrEmpty() || token.isNullOrEmpty() || authInfo.isNullOrEmpty()) {
            TLog.i(TAG, "Missing hope auth material, treat as unidentified, keep current ($source)")
            done()
            return
        }

        // Both are set before the async call, so a query that later fails still opens a one-hour
        // throttle window.
        queryInFlight = true
        lastQueryTime = now
        TLog.i(TAG, "Start hope cert query for user=$userId ($source)")
        TeenModeRepo.queryHopeCert(userId, token, authInfo) { ret, verified, adultType, ok ->
            queryInFlight = false
            handleCertResult(userId, ret, verified, adultType, ok, done)
        }
    }

    /**
     * Applies rejection filters in order. Each rejection keeps the current mode and calls
     * finished, so the caller's follow-up still runs.
     */
    private fun handleCertResult(
        userId: String,
        ret: Int,
        verified: Int,
        adultType: Int,
        httpOk: Boolean,
        finished: (() -> Unit)?,
    ) {
        fun done() = finished?.invoke()

        if (!httpOk || ret != 0) {
            TLog.i(TAG, "Cert query bypass (ok=$httpOk ret=$ret), keep current")
            done()
            return
        }
        val currentUserId = AccountManager.getUserId()
        // The result belongs to the user whose credentials were sent. If another account logged in
        // meanwhile, acting on it would change the wrong account.
        if (currentUserId != userId) {
            TLog.i(TAG, "User changed during cert query, ignore. requested=$userId current=$currentUserId")
            done()
            return
        }
        if (verified != 1) {
            TLog.i(TAG, "Not real-name verified, keep current")
            done()
            return
        }
        // Only 1 and 2 lead to a change. Any other value keeps the current state.
        when (adultType) {
            1 -> handleMinor(userId, finished)
            2 -> handleAdultUser(userId, finished)
            else -> {
                TLog.i(TAG, "adultType unknown($adultType), keep current")
                done()
            }
        }
    }

    @JvmStatic
    fun handlePasswordError(error: ErrorInfo): Boolean {
        val msg = error.msg ?: return false
        if (!msg.contains("无密码模式")) return false
        TLog.w(TAG, "Password op rejected as password-free (code=${error.code}), heal forceOpen")
        setForceOpen(AccountManager.getUserId(), true)
        return true
    }

    /**
     * True if the current account has the force flag or the cached info is in sim mode. It does
     * not check isOpen.
     */
    @JvmStatic
    fun isInTeenMode(): Boolean = isCurrentUserForceOpen() || TeenModeManager.getInstance().loadTeenModeInfo().isSimMode

    /** 给定 userId 是否被强开标记 */
    @JvmStatic
    fun isForceOpen(userId: String?): Boolean {
        // A null or empty id returns false, so a bare suffix key is never read.
        if (userId.isNullOrEmpty()) return false
        // Key example: user "12345" maps to "12345_force_open".
        return getPrefs().getBoolean(userId + KEY_FORCE_OPEN_SUFFIX, false)
    }

    /** 当前账号是否被强开 */
    @JvmStatic
    fun isCurrentUserForceOpen(): Boolean {
        return isForceOpen(AccountManager.getUserId())
    }

    /**
     * 当前青少年模式是否已开启。
     */
    private fun isTeenModeEnabled(): Boolean {
        val info = TeenModeManager.getInstance().loadTeenModeInfo()
        return info.isOpen
    }

    /**
     * App 活跃时触发：一小时内不重复查询。
     */
    @JvmStatic
    fun onActive() {
        check("active", false, null)
    }

    /**
     * 账号登录时触发：跳过节流，强制查询
     */
    @JvmStatic
    fun onLogin() {
        // In every branch of check, including throttle skip, missing credentials and queueing, the
        // callback runs, so the server refresh follows the login.
        TeenModeManager.getInstance().beginStateSync()
        check("login", true, finished = {
            TLog.i(TAG, "Hope flow finished, refresh youthreadme")
            TeenModeManager.getInstance().syncTeenModeInfoFromServer()
        })
    }

    /**
     * 青少年模式信息更新后调用：同步强开标记，并处理暂缓的成年用户解锁（仅在 mode=sim 时解锁）。
     */
    @JvmStatic
    fun onModeInfoUpdated(info: TeenModeInfo) {
        // Flag sync runs on every update, even when no adult unlock is pending.
        syncForceOpenFromServer(info)

        val userId = pendingAdultUserId ?: return
        // After an account switch the pending id belongs to the old account, so it is dropped
        // without touching the new account's state.
        if (AccountManager.getUserId() != userId) {
            // 切号：drop pending 并不误删后一个账号的强开标记
            TLog.i(TAG, "User changed before adult unlock, drop. pending=$userId")
            pendingAdultUserId = null
            return
        }
        pendingAdultUserId = null

        if (!info.isOpen) {
            TLog.i(TAG, "Adult & teen mode already off, nothing to unlock")
            return
        }
        // Only sim mode counts as auto-opened. Other open modes are kept.
        if (!info.isSimMode) {
            // 非 sim 模式：视为用户手动开启，不动
            TLog.i(TAG, "Adult & manually opened (mode=${info.mode}), respect manual, keep current")
            return
        }
        // No caller waits here, so finished is null.
        disableAutoOpened(userId, "server mode=sim", null)
    }

    /**
     * All users' flags share one preferences file, each under its own key.
     */
    private fun getPrefs(): SharedPreferences {
        return AppContextHolder.getContext().getSharedPreferences("teen_mode_pref", Context.MODE_PRIVATE)
    }

    /**
     * 按 userId 维度存取强开锁。空 userId 舍弃写操作防止误写任何账户。
     */
    private fun setForceOpen(userId: String, flag: Boolean) {
        // Writes for an empty id are ignored, so no account's flag is written.
        if (userId.isEmpty()) return
        TLog.i(TAG, "Set forceOpen=$flag for user=$userId")
        getPrefs().edit().putBoolean(userId + KEY_FORCE_OPEN_SUFFIX, flag).apply()
    }

    /**
     * 根据服务器下发的 mode 字符串同步到强开锁
     * 无法判断时不更新
     */
    private fun syncForceOpenFromServer(info: TeenModeInfo) {
        val userId = AccountManager.getUserId()
        if (userId.isNullOrEmpty()) return

        // Mapping: closed gives false, open sim gives true, open "pass" gives false, and any other
        // open mode returns without changing the flag.
        val shouldForceOpen = when {
            !info.isOpen -> false
            info.isSimMode -> true
            info.mode == "pass" -> {
                // mode=pass：清除强开标记
                false
            }
            else -> return
        }
        // The flag is written only when it differs, so repeated updates cause no writes or logs.
        if (isForceOpen(userId) != shouldForceOpen) {
            TLog.i(TAG, "Sync forceOpen from server: open=${info.isOpen} mode=${info.mode}")
            setForceOpen(userId, shouldForceOpen)
        }
    }
}
