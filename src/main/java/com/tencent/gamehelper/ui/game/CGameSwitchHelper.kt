/*
 * Runs a silent switch of the current CGame. start checks the request, writes the target into
 * CGameManager and re-runs auto-login for the logged-in account through a LaunchManager. The
 * outcome is reported through a SwitchCallback. Only one switch is tracked at a time, in the
 * singleton's currentContext. The LaunchManager hooks, handleLoginResult and cancelSwitch all read
 * that shared context. onSwitchSuccess or finishWithError clears it, so any later callbacks return
 * early. When the caller gives no callback, DefaultSwitchCallback turns the outcome into
 * navigation chosen by Source: finishing the activity, opening the main page, or logging out to
 * the login page.
 */
package com.tencent.gamehelper.ui.game

import android.app.Activity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.CGameManager
import com.tencent.gamehelper.settings.StringIds
import com.tencent.gamehelper.ui.login.LaunchManager
import com.tencent.gamehelper.ui.login.LoginStateManager
import com.tencent.gamehelper.ui.main.MainPageHelper
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.TeenModeManager
import java.lang.ref.WeakReference

/**
 * CGame 切换辅助工具类
 * 处理游戏切换时的登录逻辑
 */
object CGameSwitchHelper {

    private const val TAG = "CGameSwitchHelper"

    /**
     * 切换结果回调
     */
    interface SwitchCallback {
        /**
         * 切换成功
         */
        fun onSuccess()

        /**
         * 切换失败
         */
        fun onFailed(code: Int, errorMsg: String)
    }

    /**
     * 切换上下文
     * 管理切换过程中的所有状态
     */
    private class SwitchContext(
        activity: Activity,
        /**
         * 目标游戏 ID
         */
        val targetCGameId: Int,

        /**
         * 来源（决定登录失败跳转行为）
         */
        private val source: Source,

        /**
         * 回调
         */
        val callback: SwitchCallback?,

        /**
         * 原始 cGameId
         */
        private var originalCGameId: Int = 0,

        /**
         * 导航管理器（在登录前创建，用于自动登录）
         */
        var launchManager: LaunchManager? = null
    ) {
        /**
         * Held through a WeakReference, so currentContext does not keep the activity reachable;
         * once it is collected, getActivity returns null and the progress helpers do nothing.
         */
        private val activityRef = WeakReference(activity)

        /**
         * 获取当前存活的 Activity
         */
        fun getActivity(): Activity? = activityRef.get()

        override fun toString(): String {
            // originalCGameId is read only here, for log lines such as the one in beginSwitch.
            return "SwitchContext(targetCGameId=$targetCGameId, source=$source, originalCGameId=$originalCGameId)"
        }
    }

    /**
     * 来源
     */
    enum class Source(val value: Int) {
        /**
         * 从登录页来
         *
         * 切换成功导航到主页，登录失败导航到登录页
         */
        LOGIN(1),

        /**
         * 从侧滑切来
         *
         * 如果登录失败，会跳转到登录页
         */
        SIDE_MENU(2),

        /**
         * 未知来源
         *
         * 登录失败时按 LOGIN 处理（退出登录返回登录页）
         */
        UNKNOWN(0);

        companion object {
            /**
             * Maps a stored int back to a Source and falls back to UNKNOWN for any value not
             * declared, e.g. 5 gives UNKNOWN.
             */
            fun fromValue(value: Int): Source {
                return values().find { it.value == value } ?: UNKNOWN
            }
        }
    }

    /**
     * 当前切换上下文
     */
    private var currentContext: SwitchContext? = null

    /**
     * 开始切换游戏
     *
     * @param activity 上下文
     * @param targetCGameId 目标游戏 ID
     * @param source 来源
     * @param callback 切换回调
     */
    @JvmStatic
    fun start(activity: Activity, targetCGameId: Int, source: Source = Source.UNKNOWN, callback: SwitchCallback? = null) {
        // Each early exit reports through the caller's callback or, if none was given, a
        // DefaultSwitchCallback, so a rejected request still gets a toast or navigation; -1 means
        // disabled or zero target, -6 means teen mode.
        TLog.i(TAG, "start targetCGameId:$targetCGameId, source:$source")

        // 检查游戏切换功能是否启用
        if (!CGameManager.isEnabled()) {
            TLog.w(TAG, "CGame switch is not enabled")
            (callback ?: createCallback(activity, source)).onFailed(-1, "游戏切换功能未启用")
            return
        }

        // 检查是否开启了青少年模式
        val teenModeManager = TeenModeManager.getInstance()
        if (teenModeManager.loadTeenModeInfo().isOpen) {
            TLog.w(TAG, "Teen mode is enabled, cannot switch game")
            val cb = callback ?: createCallback(activity, source)
            val msg = activity.getString(StringIds.teen_mode_switch_game_tip);
            cb.onFailed(-6, msg)

            return
        }

        // 记录原始游戏 ID
        val originalCGameId = CGameManager.getCurrentCGameId()
        // This check runs before the zero check, so with a current id of 0 and a target of 0 the
        // call reports success rather than -1; no context is created and CGameManager is left as
        // it was.
        if (originalCGameId == targetCGameId) {
            // 目标游戏与当前游戏相同，无需切换
            TLog.w(TAG, "Target game is the same as current game, directly return success")
            val cb = callback ?: createCallback(activity, source)
            cb.onSuccess()

            return
        }

        // cGameId 不能为 0
        if (targetCGameId == 0) {
            TLog.w(TAG, "Invalid target game id")
            (callback ?: createCallback(activity, source)).onFailed(-1, "无效的游戏ID")
            return
        }

        // 创建切换上下文
        val actualCallback = callback ?: createCallback(activity, source)
        val context = SwitchContext(
            activity = activity,
            targetCGameId = targetCGameId,
            source = source,
            callback = actualCallback,
            originalCGameId = originalCGameId,
        )
        // Replaces any switch already in progress. The LaunchManager hooks below read
        // currentContext when they fire, not this local, so they act on whichever switch is
        // current at that moment.
        currentContext = context

        // Progress shows only for a BaseActivity; every terminal path hides it again through
        // hideProgress2.
        showProgress2(activity)
        // 创建 LaunchManager
        val launchManager = LaunchManager(activity, true, true)
        // Kept on the context so handleLoginResult can resume this same LaunchManager after a
        // login page returns.
        context.launchManager = launchManager

        // 设置回调
        launchManager.setOnNeedSelectGameCallback {
            TLog.i(TAG, "onNeedSelectGameCallback")

            // 静默切换，无需任何操作
            false
        }

        launchManager.setOnLaunchCompleteCallback {
            TLog.i(TAG, "onLaunchCompleteCallback")
            // Launch completion is the only path to success; auto-login success by itself only
            // hands control back to LaunchManager.
            onSwitchSuccess()
        }

        launchManager.setOnLaunchFailedCallback {
            TLog.e(TAG, "onLaunchFailedCallback")
            // Failures reported by LaunchManager become code -4 through onSwitchFailed, which
            // rolls the CGame back before finishing.
            onSwitchFailed("初始化失败")
        }

        beginSwitch(context, launchManager)
    }

    /**
     * 开始切换
     */
    private fun beginSwitch(context: SwitchContext, launchManager: LaunchManager) {
        TLog.i(TAG, "startSwitch with context: $context")

        // The target is applied before login runs, so auto-login works against the new CGame;
        // failure paths call CGameManager.rollbackCGame to undo this.
        CGameManager.switchCGameWithoutEvent(context.targetCGameId)
        CGameManager.markCGameSelected()

        // 执行自动登录
        doLoginSwitch(context, launchManager)
    }

    /**
     * 切换成功
     */
    private fun onSwitchSuccess() {
        TLog.i(TAG, "onSwitchSuccess")
        // Returns silently when no switch is active, e.g. after cancelSwitch or an earlier failure
        // has already cleared the context.
        val context = currentContext ?: return

        // 隐藏进度条
        hideProgress2(context.getActivity())

        // 通知切换游戏成功
        CGameManager.finishSwitch()
        // 发送账号切换通知
        EventCenter.sendEventWithData(EventId.ON_PLATFORM_ACCOUNT_SWITCH)

        // 回调
        context.callback?.onSuccess()
        // Clearing ends the switch; later LaunchManager or login-result callbacks then return at
        // their null check.
        currentContext = null
    }

    /**
     * 切换失败
     */
    private fun onSwitchFailed(errorMsg: String) {
        TLog.e(TAG, "onSwitchFailed: $errorMsg")
        val context = currentContext ?: return

        // 隐藏进度条
        hideProgress2(context.getActivity())

        // 回退游戏
        CGameManager.rollbackCGame()

        // 回调
        finishWithError(-4, errorMsg)
    }

    /**
     * 创建默认回调
     */
    private fun createCallback(activity: Activity, source: Source): SwitchCallback {
        // The fallback keeps source and a strong reference to activity, so its navigation matches
        // the caller.
        return DefaultSwitchCallback(source, activity)
    }

    /**
     * 默认回调实现
     */
    private class DefaultSwitchCallback(private val source: Source, private val activity: Activity) : SwitchCallback {

        override fun onSuccess() {
            TLog.i(TAG, "Default callback onSuccess, source: $source")
            finishAfterSwitch(activity, source)
        }

        override fun onFailed(code: Int, errorMsg: String) {
            TLog.e(TAG, "Default callback onFailed: $code - $errorMsg, source: $source")
            handleSwitchError(activity, source, code, errorMsg)
        }
    }

    /**
     * 切换成功后的完成逻辑
     */
    private fun finishAfterSwitch(activity: Activity, source: Source) {
        // LOGIN opens the main page and closes the caller; SIDE_MENU and every other source set
        // RESULT_OK before finishing, so the opener receives a success result.
        when (source) {
            Source.LOGIN -> {
                TLog.i(TAG, "From login, navigate to main page")
                // 直接跳主页
                MainPageHelper.goMainPageFrom(activity, "CGameSwitch", false)
                // 关闭 LoginActivity
                activity.finish()
            }

            Source.SIDE_MENU -> {
                TLog.i(TAG, "From side menu, just finish")
                // 返回成功结果并关闭
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }

            else -> {
                TLog.i(TAG, "From unknown source($source), just finish")
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }

    /**
     * 切换失败后的处理
     */
    private fun handleSwitchError(activity: Activity, source: Source, code: Int, msg: String) {
        // -2 (no account) and -3 (login failed or cancelled) log the user out; any other code (-1,
        // -4, -6) rolls back and leaves the page open with a toast.
        if (code == -3 || code == -2) {
            TLog.w(TAG, "Login failed, navigate to login page, error: $code - $msg")
            // An empty message falls back to a generic login-failure text.
            TGTToast.showToast(activity, msg.ifEmpty { "登录失败，请重新登录" })

            logoutAndGoLoginPage(activity, source)
        } else {
            TLog.w(TAG, "Switch failed: $code - $msg")
            // 切换失败，回退原始游戏
            CGameManager.rollbackCGame()
            // 其他错误：停留在当前页面，显示错误提示
            TGTToast.showToast(activity, msg.ifEmpty { "切换失败，请重试" })
        }
    }

    /**
     * 退出登录并导航到登录页
     */
    private fun logoutAndGoLoginPage(activity: Activity, source: Source) {
        TLog.i(TAG, "doLogoutAndGoLoginPage, source: $source")
        // Logout happens before navigation, whatever the source.
        LoginStateManager.logout()

        // A separate LaunchManager is created here only to open the login page; the switch's own
        // instance is not used.
        val mgr = LaunchManager(activity, false, false)
        when (source) {
            Source.LOGIN -> {
                // 从登录页来且登录失败：导航到登录页
                TLog.i(TAG, "From login, finish and go to login page")
                mgr.launchLoginActivity()
                activity.finish()
            }

            Source.SIDE_MENU -> {
                TLog.i(TAG, "From side menu, go to login page with back")
                // Unlike the other branches, this one does not finish the calling activity, so it
                // stays beneath the login page.
                mgr.launchLoginActivity(0, null, true)
            }

            else -> {
                // UNKNOWN 来源按 LOGIN 处理
                TLog.i(TAG, "From unknown source($source), finish and go to login page")
                mgr.launchLoginActivity()
                activity.finish()
            }
        }
    }

    /**
     * 执行自动登录
     */
    private fun doLoginSwitch(context: SwitchContext, launchManager: LaunchManager) {
        TLog.i(TAG, "doLoginSwitch for context: $context")

        val account = AccountManager.getLoginAccount()
        // With no logged-in account the switch fails with -2, which the default callback turns
        // into logout and the login page.
        if (account == null) {
            TLog.w(TAG, "No current account")
            CGameManager.rollbackCGame()
            // 切换失败
            finishWithError(-2, "未登录")
            return
        }

        launchManager.doAutoLoginForCGameSwitch(account, listener@{ success: Boolean, msg: String? ->
            TLog.i(TAG, "doAutoLoginForCGameSwitch result: success=$success, msg=$msg")

            if (success) {
                // 登录成功，通知 LaunchManager 继续导航
                onAutoLoginSuccess(launchManager)
            } else {
                // 登录失败
                TLog.w(TAG, "Login failed: $msg")
                CGameManager.rollbackCGame()

                // A null message is replaced by default text before -3 is reported.
                finishWithError(-3, msg ?: "登录失败，请重新登录")
            }
        })
    }

    /**
     * 自动登录成功回调
     */
    private fun onAutoLoginSuccess(launchManager: LaunchManager) {
        // Resumes the LaunchManager flow; its completion hook then calls onSwitchSuccess.
        TLog.i(TAG, "onAutoLoginSuccess")
        // 通知 LaunchManager 登录成功，继续导航流程
        launchManager.onLoginSuccess(true)
    }

    /**
     * Shared failure exit: it hides progress, passes code and message to the context's callback,
     * then clears currentContext. It does not roll back; callers do that themselves beforehand
     * where needed.
     */
    private fun finishWithError(code: Int, msg: String) {
        TLog.e(TAG, "finishWithError code:$code, msg:$msg")
        val context = currentContext ?: return

        hideProgress2(context.getActivity())

        context.callback?.onFailed(code, msg)
        currentContext = null
    }

    private fun hideProgress2(activity: Activity?) {
        // Activities that are not a BaseActivity, or that have been collected, are skipped.
        if (activity is BaseActivity) {
            activity.hideProgress()
        }
    }

    private fun showProgress2(activity: Activity?) {
        if (activity is BaseActivity) {
            activity.showProgress(null)
        }
    }

    /**
     * 登录回调其他页面调用
     */
    @JvmStatic
    fun handleLoginResult(activity: Activity, requestCode: Int, resultCode: Int, callback: (() -> Unit)?): Boolean {
        // Returns true when the result belonged to this flow and was consumed, and false so the
        // caller can handle it.
        TLog.i(TAG, "handleLoginResult requestCode:$requestCode, resultCode:$resultCode")
        
        // 处理内部触发的登录（requestCode == 1001）
        if (requestCode == 1001) {
            // Request code 1001 is handled even with no switch in progress: RESULT_OK runs the
            // callback, and anything else finishes the activity.
            if (resultCode == Activity.RESULT_OK) {
                TLog.i(TAG, "Login success from internal request")
                callback?.invoke()
            } else {
                TLog.i(TAG, "Login cancelled or failed from internal request")
                activity.finish()
            }
            return true
        }

        // The remaining request codes matter only while a switch is active.
        val context = currentContext ?: return false

        // 判断是否为 LaunchManager 发起的登录请求
        val isLoginRequest = (requestCode == 1127)
                || (requestCode == 1128)
                || (requestCode == 1129)

        if (!isLoginRequest) {
            TLog.i(TAG, "handleLoginResult (not LaunchManager) requestCode:$requestCode, resultCode:$resultCode")
            return false
        }

        // On RESULT_OK, progress is shown again and the stored LaunchManager resumes; if none is
        // stored, nothing further happens and the context stays set.
        if (resultCode == Activity.RESULT_OK) {
            // 登录成功，通知 LaunchManager 继续导航
            TLog.i(TAG, "Login success start notify launchManager")

            showProgress2(context.getActivity())
            context.launchManager?.let { onAutoLoginSuccess(it) }
        } else {
            // 登录失败/取消
            TLog.i(TAG, "Login cancelled or failed, rollback cGame and finish with error")
            // A cancelled or failed login page rolls back and reports -3, which the default
            // callback treats as a login failure and logs out.
            CGameManager.rollbackCGame()
            finishWithError(-3, "登录取消")
        }

        return true
    }

    @JvmStatic
    fun logoutAndReturn(activity: Activity) {
        // Does not touch currentContext; it logs out and returns RESULT_CANCELED to the opener.
        TLog.i(TAG, "doLogoutAndReturn")
        LoginStateManager.logout()

        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    /**
     * 取消切换
     */
    @JvmStatic
    fun cancelSwitch() {
        // Does nothing when no switch is in progress; otherwise it reports -3 like a login
        // failure, so a DefaultSwitchCallback logs the user out.
        val context = currentContext ?: return
        TLog.i(TAG, "cancel")

        // 回退游戏
        CGameManager.rollbackCGame()

        finishWithError(-3, "用户取消")
    }
}
