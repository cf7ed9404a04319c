/*
 * Switches the logged-in account to a stored one. switchAccount first checks the target UIN, the
 * current account and the foreground Activity, then hands a new LaunchManager to doSwitchAccount
 * for an auto login. The final result comes through the LaunchManager's launch-complete and
 * launch-failed callbacks, which setupLaunchManagerCallbacks wires up. Those callbacks either
 * clear role caches or start a logout, then call the SwitchAccountCallback on the main thread. If
 * auto login fails, the bound account is tried once unless the source is WEB_SOURCE, and after
 * that LoginActivity is opened through ActivityLauncher. Every step after the checks reuses the
 * same LaunchManager, so its callbacks must be set before doAutoLogin runs.
 */
package com.tencent.gamehelper.flutter.utils

import android.app.Activity
import android.content.Context
import android.util.Log

import com.tencent.common.log.TLog
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.account.Account
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.ui.login.LaunchManager
import com.tencent.gamehelper.ui.login.LoginActivity
import com.tencent.gamehelper.ui.login.LoginStateManager
import com.tencent.gamehelper.view.TGTToast

/**
 * 账户切换工具类
 * 统一管理账号切换逻辑
 */
object AccountSwitchHelper {

    private const val TAG = "AccountSwitchHelper"
    /**
     * Source value that turns off the bound-account retry in tryBindAccountLogin.
     */
    const val WEB_SOURCE = "webview"

    /**
     * 账户切换回调接口
     */
    interface SwitchAccountCallback {
        /**
         * Called on the main thread after the LaunchManager reports its launch complete, not
         * directly when the auto login succeeds.
         */
        fun onSuccess()
        /**
         * Validation failures in switchAccount call this synchronously on the caller's thread,
         * while handleSwitchFailed posts it to the main thread.
         */
        fun onFailed(errorMsg: String)
    }

    /**
     * 切换账号
     * @param targetUin 目标账号UIN
     * @param uinType 目标账号类型
     * @param source 来源
     * @param ext 扩展字段
     * @param callback 切换结果回调
     */
    fun switchAccount(
        targetUin: String,
        uinType: Int,
        source: String? = null,
        ext: String? = null,
        callback: SwitchAccountCallback
    ) {
        TLog.d(TAG, "switchAccount targetUin:${targetUin}, uinType:${uinType}, source:${source} ext:${ext}")
        // An empty targetUin yields null here, so it fails the same way as an unknown UIN.
        val targetAccount = findAccountByUin(targetUin)
        if (targetAccount == null) {
            TLog.d(TAG, "--switchAccount targetAccount is null")
            callback.onFailed("目标账户不存在")
            return
        }

        // getLoginAccountOrEmpty never gives null, so this comparison also works when nobody is
        // logged in, and a matching UIN ends the call without touching login state.
        val currentAccount = AccountManager.getLoginAccountOrEmpty()
        if (currentAccount.getUin() == targetUin) {
            TLog.d(TAG, "--switchAccount targetAccount is current account")
            callback.onFailed("已经是当前登录账户")
            return
        }

        // When no Activity is current this falls back to the application context, which the
        // is-Activity check below then rejects.
        val currentActivity = getCurrentContext()
        if (currentActivity !is Activity) {
            TLog.d(TAG, "--switchAccount currentActivity is null")
            callback.onFailed("无法获取当前Activity")
            return
        }

        doSwitchAccount(currentActivity, currentAccount, targetAccount, source, callback)
    }

    /**
     * 根据UIN查找账户
     */
    private fun findAccountByUin(uin: String?): Account? {
        // Null and empty UINs return null without querying AccountManager.
        if (uin.isNullOrEmpty()) return null
        return AccountManager.getAccount(uin)
    }

    /**
     * 获取当前上下文（优先获取Activity）
     */
    private fun getCurrentContext(): Context {
        return BaseActivity.getCurrentActivity() ?: AppContextHolder.getContext()
    }

    /**
     * 执行账户切换
     */
    private fun doSwitchAccount(
        activity: Activity,
        currentAccount: Account,
        targetAccount: Account,
        source: String?,
        callback: SwitchAccountCallback?
    ) {
        // UINs are logged only when EnvironmentManager.isSwitchable() is true; otherwise only a
        // bare message is written.
        TLog.d(TAG, if (EnvironmentManager.isSwitchable()) "doSwitchAccount from:${currentAccount.getUin()} to:${targetAccount.getUin()}" else "doSwitchAccount")
        val launchManager = LaunchManager(activity, true, false)
        // The callbacks are attached before doAutoLogin, so a launch that completes or fails at
        // any later stage reaches the caller's callback, including after the bound-account retry
        // or LoginActivity.
        setupLaunchManagerCallbacks(launchManager, callback)
        // On success this lambda leaves reporting to the launch-complete callback; on failure the
        // chain in handleLoginFailed may report directly.
        launchManager.doAutoLogin(targetAccount, true) { success, msg ->
            handleAutoLoginResult(success, msg, activity, currentAccount, targetAccount, source, launchManager, callback)
        }
    }

    /**
     * 设置LaunchManager回调
     */
    fun setupLaunchManagerCallbacks(launchManager: LaunchManager, callback: SwitchAccountCallback?) {
        // A null callback still runs the cache clearing or the logout; only the notification is
        // skipped.
        launchManager.setOnLaunchCompleteCallback {
            handleSwitchSuccess(callback)
        }
        launchManager.setOnLaunchFailedCallback {
            handleSwitchFailed(callback)
        }
    }

    /**
     * 处理切换成功
     */
    private fun handleSwitchSuccess(callback: SwitchAccountCallback?) {
        TLog.d(TAG, "switchAccount success")
        // Both role caches are cleared before ON_PLATFORM_ACCOUNT_SWITCH is posted, so the event
        // never precedes the clearing.
        RoleManager.clearLastUsedRoleCache()
        RoleManager.getInstance().clearCache()
        EventCenter.getInstance().postEventWithData(EventId.ON_PLATFORM_ACCOUNT_SWITCH)
        
        // Posting keeps onSuccess on the main thread, whatever thread LaunchManager completes on.
        MainThreadHandler.runTaskOnMainThread {
            callback?.onSuccess()
        }
    }

    /**
     * 处理切换失败
     */
    private fun handleSwitchFailed(callback: SwitchAccountCallback?) {
        TLog.d(TAG, "switchAccount failed")
        // A failed launch calls LoginStateManager.startLogout before onFailed is posted.
        LoginStateManager.startLogout(BaseActivity.getCurrentActivity())
        MainThreadHandler.runTaskOnMainThread {
            TLog.d(TAG, "--switchAccount failed,")
            callback?.onFailed("账户切换失败")
        }
    }

    /**
     * 处理自动登录结果
     */
    private fun handleAutoLoginResult(
        success: Boolean,
        msg: String?,
        activity: Activity,
        currentAccount: Account,
        targetAccount: Account,
        source: String?,
        launchManager: LaunchManager,
        callback: SwitchAccountCallback?
    ) {
        TLog.d(TAG, "doAutoLogin result: success=$success, msg=$msg")
        if (success) {
            handleLoginSuccess(activity, currentAccount, launchManager)
        } else {
            handleLoginFailed(activity, currentAccount, targetAccount, source, launchManager, callback)
        }
    }

    /**
     * 处理登录成功
     */
    private fun handleLoginSuccess(
        activity: Activity,
        currentAccount: Account,
        launchManager: LaunchManager
    ) {
        // Resources of the previous account are released only after the new login succeeds.
        // onLoginSuccess(false) then continues the launch, whose end reaches the callbacks set in
        // setupLaunchManagerCallbacks.
        LoginStateManager.releaseLoginResource(activity, currentAccount)
        EventCenter.getInstance().postEventWithData(EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN)
        launchManager.onLoginSuccess(false)
    }

    /**
     * 处理登录失败
     */
    private fun handleLoginFailed(
        activity: Activity,
        currentAccount: Account,
        targetAccount: Account,
        source: String?,
        launchManager: LaunchManager,
        callback: SwitchAccountCallback?
    ) {
        TLog.d(TAG, "doAutoLogin failed")
        // A started bound-account retry owns the rest of the flow, so returning here avoids also
        // opening LoginActivity.
        if (tryBindAccountLogin(activity, currentAccount, targetAccount, source, launchManager, callback)) {
            return
        }
        TGTToast.showToast("账号登录态已失效，请重新登录", 1)
        goToLoginActivity(activity, targetAccount, launchManager, callback)
    }

    /**
     * 尝试使用绑定账号登录
     */
    private fun tryBindAccountLogin(
        activity: Activity,
        currentAccount: Account,
        targetAccount: Account,
        source: String?,
        launchManager: LaunchManager,
        callback: SwitchAccountCallback?
    ): Boolean {
        // Example: with source null, getBindUin returning "B" and account B stored, one retry
        // runs. With source WEB_SOURCE or a null bind UIN, the method goes straight to false.
        if (source != WEB_SOURCE && targetAccount.bindUin != null) {
            TLog.d(TAG, if (EnvironmentManager.isSwitchable()) "尝试使用绑定账号重新登录, bindUin=${targetAccount.bindUin}" else "Trying bound-account login")
            val bindUin = targetAccount.bindUin
            // The bound account must itself be stored in AccountManager; otherwise the method
            // falls through and returns false.
            val bindAccount = findAccountByUin(bindUin)
            if (bindAccount != null) {
                TLog.d(TAG, "找到绑定账号，重新执行doAutoLogin")
                // The same LaunchManager is reused so its callbacks stay wired to the caller, and
                // the bound account gets only this one attempt.
                launchManager.doAutoLogin(bindAccount, true) { bindSuccess, bindMsg ->
                    TLog.d(TAG, "绑定账号doAutoLogin result: success=$bindSuccess, msg=$bindMsg")
                    if (bindSuccess) {
                        handleLoginSuccess(activity, currentAccount, launchManager)
                    } else {
                        TLog.d(TAG, "绑定账号登录也失败，跳转登录界面")
                        // The login screen is opened for the original target account, not the
                        // bound one, so it receives the target's openId.
                        goToLoginActivity(activity, targetAccount, launchManager, callback)
                    }
                }
                // True means the retry has started, not that it succeeded.
                return true
            }
            TLog.d(TAG, "绑定账号不存在，继续原有逻辑")
        }
        return false
    }

    /**
     * 跳转到登录Activity
     */
    private fun goToLoginActivity(
        activity: Activity,
        targetAccount: Account,
        launchManager: LaunchManager,
        callback: SwitchAccountCallback?
    ) {
        // A null result from getQqTicket gives a null openId, and LoginActivity then opens without
        // one.
        val ticket = targetAccount.qqTicket
        val openId = ticket?.openId
        goLoginActivity(activity, openId, launchManager, callback)
    }

  /**
   * Opens LoginActivity through ActivityLauncher. On RESULT_OK it repeats the success steps of
   * handleLoginSuccess for whichever account is logged in when the result arrives. Any other
   * result code reports onFailed to the callback, if one was given.
   */
  fun goLoginActivity(
    activity: Activity,
    openId: String? = null,
    launchManager: LaunchManager,
    callback: SwitchAccountCallback? = null
  ) {
    // 使用 LoginActivity 创建 Intent，然后通过 ActivityLauncher 启动
    val loginIntent = LoginActivity.createLoginIntent(
      activity,
      3,
      null,
      null,
      openId,
      true
    )

    // 使用 ActivityLauncher 启动，通过 lambda 处理返回结果
    ActivityLauncher.launchForResult(activity, loginIntent) { resultCode, _ ->
      if (resultCode == Activity.RESULT_OK) {
        Log.d(TAG, "onChangeLoginSuc")
        LoginStateManager.releaseLoginResource(activity, AccountManager.getLoginAccountOrEmpty())
        EventCenter.getInstance().postEventWithData(EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN)
        // onLoginSuccess continues the same launch, so the callbacks from
        // setupLaunchManagerCallbacks report the final outcome.
        launchManager.onLoginSuccess(false)
      } else {
        TLog.d(TAG, "二次登录失败")
        TLog.d(TAG, "--登录失败：" + "登录失败")
        // This failure only reports to the callback; unlike handleSwitchFailed, it starts no
        // logout.
        callback?.onFailed("登录失败")
      }
    }
  }
}
