/*
 * Checks whether the QQ or WeChat account that owns a game role still has a valid login, and lets
 * the user log in again when it does not. Background checks start in checkAuthValid, which picks
 * the main or bound account. A QQ account has its stored ticket verified against /user/openlogin,
 * and a WeChat account has its token refreshed. The outcome is persisted as loginValid through
 * AccountManager. Interactive checks find the account for a role's uin, succeed at once when
 * loginValid is set, and otherwise show a dialog whose confirm button starts a fresh provider
 * login and validates it on the server. Account type 1 is QQ and type 2 is WeChat throughout.
 */
package com.tencent.gamehelper.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.dialog.CustomDialogFragment
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.model.Role
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.view.TGTToast
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.json.JSONObject

/**
 * Stateless holder; everything lives in the companion object, and the only shared state is the
 * static QQ login callback.
 */
class AccountReAuthHelper {

    /**
     * Receives the outcome of a validity check or re-authorization; the error method carries a
     * message meant to be shown to the user.
     */
    interface AuthListener {
        fun onAuthValid()
        fun onAuthInValidOrError(errorMsg: String)
    }

    /**
     * QQ/微信登录回调接口
     */
    abstract class LoginCallback {
        abstract fun onLoginError(code: Int, msg: String)
        /**
         * Both success hooks default to no-ops, so a caller overrides only the one for the
         * provider it starts; QQ success may deliver null info.
         */
        open fun onQQAuthSuccess(qqLoginInfo: QQLoginManager.QQLoginInfo?) {}
        open fun onWechatAuthSuccess(wxCode: String) {}
    }

    companion object {
        private const val TAG = "AccountReAuthHelper"
        /**
         * Process-wide slot for the latest QQ login callback: startQqLogin stores it here before
         * launching QQLoginProxyActivity and getCallback exposes it, so a second QQ login replaces
         * the first one's callback.
         */
        private var callback: LoginCallback? = null

        fun getCallback(): LoginCallback? = callback

        fun setCallback(loginCallback: LoginCallback?) {
            callback = loginCallback
        }

        private fun toFragmentActivity(context: Context?): FragmentActivity? {
            // Yields null for any non-FragmentActivity context, such as an application context,
            // which makes showReAuthDialog fall back to the current activity.
            return if (context is FragmentActivity) context else null
        }

        private fun startQqLogin(activity: Activity, callback: LoginCallback) {
            // The callback is stored before startActivity so that it is already in place when the
            // login screen reports back.
            setCallback(callback)
            val intent = Intent(activity, QQLoginProxyActivity::class.java)
            activity.startActivity(intent)
        }

        private fun startWxLogin(activity: Activity, callback: LoginCallback) {
            // WeChat authorization needs supportFragmentManager, so a plain Activity fails at once
            // with code 2 and no request is made.
            if (activity !is FragmentActivity) {
                callback.onLoginError(2, "需要FragmentActivity")
                return
            }
            val fragmentManager = activity.supportFragmentManager
            val wxCallback = wrapWxCallback(callback)
            WechatAuthUtils.requestWxAuth(fragmentManager, false, wxCallback)
        }

        private fun wrapWxCallback(callback: LoginCallback): AuthCallback {
            // Converts SendAuth responses into LoginCallback calls. A success response with a null
            // or empty code is still reported as an error. All WeChat errors use code 2, and
            // denial and cancellation get their own messages.
            class LoginCallbackAdapter(private val callback: LoginCallback) : AuthCallback {
                override fun onAuthSuccess(resp: SendAuth.Resp?) {
                    val code = resp?.code
                    if (code.isNullOrEmpty()) {
                        callback.onLoginError(2, "未知错误 (${resp?.errCode}): ${resp?.errStr}")
                        return
                    }
                    callback.onWechatAuthSuccess(code)
                }

                override fun onAuthFailure(resp: SendAuth.Resp) {
                    callback.onLoginError(
                        2, when (resp.errCode) {
                            BaseResp.ErrCode.ERR_AUTH_DENIED -> "授权失败"
                            BaseResp.ErrCode.ERR_USER_CANCEL -> "授权取消"
                            else -> "未知错误 (${resp.errCode}): ${resp.errStr}"
                        }
                    )
                }
            }

            return LoginCallbackAdapter(callback)
        }

        private fun checkAccountAuth(account: Account) {
            // Unknown account types are only logged; the account is neither marked invalid nor
            // saved.
            when (account.loginAccountType) {
                1 -> handleQQAuthCheck(account)
                2 -> handleWXAuthCheck(account)
                else -> TLog.e(TAG, "不支持的账户类型: ${account.loginAccountType}")
            }
        }

        private fun handleQQAuthCheck(account: Account) {
            // Without a QQ ticket the account is marked invalid without any network request.
            if (account.qqTicket == null) {
                markInvalid(account)
                return
            }

            // Missing token fields are sent as empty strings, leaving the verdict to the server.
            val accessToken = account.qqTicket?.accessToken ?: ""
            val openid = account.qqTicket?.openId ?: ""

            val params = mapOf(
                "accessToken" to accessToken,
                "openid" to openid
            )
            // Any server success marks the account valid; the returned body is not inspected here.
            executeAuthRequest("/user/openlogin", params,
                onSuccess = {
                    account.loginValid = true
                    AccountManager.addOrUpdateAccount(account)
                },
                onFailure = { markInvalid(account) }
            )
        }

        /**
         * 重新认证QQ
         */
        private fun handleQQReAuth(activity: FragmentActivity, account: Account, listener: AuthListener) {
            // The QQ login result arrives through the static callback set by startQqLogin, and is
            // then verified on the server before anything is saved.
            startQqLogin(activity, object : LoginCallback() {
                override fun onLoginError(code: Int, msg: String) {
                    listener.onAuthInValidOrError(msg)
                }

                override fun onQQAuthSuccess(qqLoginInfo: QQLoginManager.QQLoginInfo?) {
                    if (qqLoginInfo == null) {
                        listener.onAuthInValidOrError("QQ登录失败")
                        return
                    }
                    // 验证新授权
                    val params = mapOf(
                        "accessToken" to qqLoginInfo.accessToken,
                        "openid" to qqLoginInfo.openId
                    )
                    executeAuthRequest(
                        "/user/openlogin",
                        params,
                        onSuccess = { result ->
                            val currentuin = result?.optString("uin")
                            if (currentuin == account.uin) {
                                // The new ticket is stored only when the uin resolved by the
                                // server equals the account's uin. For example, a response uin of
                                // "456" for account "123" means another QQ account logged in, so
                                // the stored account stays untouched and the mismatch error is
                                // reported.
                                account.loginValid = true
                                account.qqTicket = QQOpenSdkTicket.fromQQLoginInfo(qqLoginInfo)
                                AccountManager.addOrUpdateAccount(account)
                                TGTToast.showToast("验证成功~")
                                listener.onAuthValid()
                                // Returns from the lambda so that the mismatch error below is
                                // skipped.
                                return@executeAuthRequest
                            }

                            listener.onAuthInValidOrError("验证账号不匹配")
                        },
                        onFailure = {
                            listener.onAuthInValidOrError(it.msg ?: "QQ授权失败")
                        }
                    )
                }
            })
        }

        /**
         * 执行鉴权请求的核心逻辑
         */
        private fun executeAuthRequest(
            path: String,
            params: Map<String, String>,
            onSuccess: (JSONObject?) -> Unit,
            onFailure: (ErrorInfo) -> Unit,
            updateAccount: (() -> Unit)? = null
        ) {
            // Builds the request from params, logs the outcome, and on success calls onSuccess
            // before the optional updateAccount; a failure calls only onFailure.
            BaseRequester.create(path)
                .param { putAll(params) }
                .setOnSuccess { result ->
                    TLog.i(TAG, "请求成功: $path")
                    onSuccess(result as JSONObject?)
                    updateAccount?.invoke()
                }
                .setOnFailure { error ->
                    TLog.e(TAG, "请求失败: $path, error: $error")
                    onFailure(error)
                }
                .execute()
        }


        private fun checkAccountValidity(uin: String, context: Context?, listener: AuthListener) {
            // An unknown uin is reported as an error straight away; a valid account succeeds with
            // no dialog.
            val account = AccountManager.findAccountByUin(uin)
            if (account == null) {
                listener.onAuthInValidOrError("未查询到角色归属账号")
                return
            }
            if (account.loginValid) {
                listener.onAuthValid()
                return
            }
            // The dialog reference returned here is discarded; the listener gets the result once
            // the user acts.
            showReAuthDialog(context, account, listener)
        }

        private fun handleWXAuthCheck(account: Account) {
            // A null or empty access token marks the account invalid without trying a refresh.
            if (account.wxAccessToken.isNullOrEmpty()) {
                markInvalid(account)
                return
            }

            // A null refresh response counts as a failure, the same as onFailure; on success both
            // tokens are replaced and the account is saved as a valid WeChat account.
            WxTokenRepo.refreshWxToken(account,
                onSuccess = { response ->
                    if (response != null) {
                        account.wxAccessToken = response.accessToken
                        account.wxRefreshToken = response.refreshToken
                        account.loginValid = true
                        account.loginAccountType = 2
                        AccountManager.addOrUpdateAccount(account)
                    } else {
                        markInvalid(account)
                    }

                },
                onError = { markInvalid(account) })
        }

        /**
         * 重新认证微信
         */
        private fun handleWXReAuth(activity: FragmentActivity, account: Account, listener: AuthListener) {

            startWxLogin(activity, object : LoginCallback() {
                override fun onLoginError(code: Int, msg: String) {
                    listener.onAuthInValidOrError(msg)
                }

                override fun onWechatAuthSuccess(wxCode: String) {
                    // Pairs the one-time WeChat code with the account's uin for the server-side
                    // check.
                    val params = mapOf(
                        "code" to wxCode,
                        "commid" to account.uin
                    )
                    executeAuthRequest(
                        "/user/validateweixin",
                        params,
                        onSuccess = { result ->
                            if (result != null) {
                                // org.json optString returns "" for missing keys, so an absent
                                // accessToken stores an empty token, which the next
                                // handleWXAuthCheck then marks invalid.
                                account.loginValid = true
                                account.wxAccessToken = result?.optString("accessToken")
                                account.wxRefreshToken = result?.optString("refreshToken")
                                account.wxAppOpenid = result?.optString("appOpenid")
                                account.nickName = result?.optString("nickname")
                                account.userIcon = result?.optString("icon")
                                AccountManager.addOrUpdateAccount(account)
                                TGTToast.showToast("验证成功~")
                                listener.onAuthValid()
                            } else {
                                listener.onAuthInValidOrError("获取授权信息失败,请重试")
                            }
                        },
                        onFailure = {
                            listener.onAuthInValidOrError(it.msg ?: "微信授权失败")
                        })
                }
            })
        }

        private fun markInvalid(account: Account) {
            // Persists the invalid state before logging; the uin appears in the log only when
            // EnvironmentManager.isSwitchable() is true.
            account.loginValid = false
            AccountManager.addOrUpdateAccount(account)
            TLog.e(
                TAG,
                if (EnvironmentManager.isSwitchable()) {
                    "账户授权失效: ${account.uin}"
                } else {
                    "账户授权失效"
                }
            )
        }

        /**
         * 显示重新登录提示对话框
         */
        private fun showReAuthDialog(context: Context?, account: Account, listener: AuthListener): CustomDialogFragment? {
            // An explicit FragmentActivity context takes priority; otherwise the current activity
            // is used, and if neither exists the listener gets an error.
            val activity = context?.let { toFragmentActivity(it) } ?: BaseActivity.getCurrentActivity()
            if (activity == null) {
                listener.onAuthInValidOrError("无效的上下文")
                return null
            }
            // No dialog is shown on a finishing or destroyed activity; null is returned here.
            if (activity.isFinishing || activity.isDestroyed) {
                listener.onAuthInValidOrError("无效的上下文")
                return null
            }

            val tipsDialog = CustomDialogFragment()
            tipsDialog.setTitleText("重新登录提醒")
            tipsDialog.setMessage("角色所属账号，登录已失效，需重新登录")
            // Confirm starts re-authorization for this account; cancel reports the user's refusal
            // to the listener.
            tipsDialog.setConfirmClickListener { view -> onDialogConfirm(tipsDialog, account, activity, listener, view) }
            tipsDialog.setCancelClickListener { view -> onDialogCancel(tipsDialog, listener, view) }

            tipsDialog.show(activity.supportFragmentManager, "auth_tips")
            return tipsDialog
        }

        private fun onDialogConfirm(
            tipsDialog: CustomDialogFragment,
            account: Account,
            activity: FragmentActivity,
            listener: AuthListener,
            view: View
        ) {
            // The dialog is dismissed first, then the provider login for the account's type
            // starts.
            tipsDialog.dismiss()
            reAuthAccount(account, activity, listener)
        }

        private fun onDialogCancel(dialog: CustomDialogFragment, listener: AuthListener, view: View) {
            dialog.dismiss()
            listener.onAuthInValidOrError("用户取消授权")
        }

        /**
         * 执行重新授权
         */
        private fun reAuthAccount(account: Account, activity: FragmentActivity, listener: AuthListener) {
            // Uses the same type dispatch as checkAccountAuth, but an unsupported type goes to the
            // listener instead of only the log.
            when (account.loginAccountType) {
                1 -> handleQQReAuth(activity, account, listener)
                2 -> handleWXReAuth(activity, account, listener)
                else -> {
                    listener.onAuthInValidOrError("不支持的账户类型")
                }
            }
        }

        /**
         * 根据类型启动登录
         * @param activity 当前Activity
         * @param type 1: QQ登录, 2: 微信登录
         */
        fun startAuthByType(activity: Activity, type: Int, listener: LoginCallback) {
            // Entry point for a plain login with no account check. An unsupported type passes the
            // type itself as the error code (for example 3 gives onLoginError(3, ...)), while
            // WeChat failures use 2.
            when (type) {
                1 -> {
                    startQqLogin(activity, listener)
                }

                2 -> {
                    startWxLogin(activity, listener)
                }

                else -> {
                    listener.onLoginError(type, "不支持的账户类型")
                }
            }
        }

        fun checkAuthValid() {
            // Runs only when both a bound account and a main account exist and the logged-in uin
            // is non-empty.
            val bindAccount = AccountManager.bindAccount
            if (bindAccount == null) {
                TLog.d(TAG, "checkAuthValid: no bind info, return")
                return
            }
            val mainAccount = AccountManager.mainAccount
            if (mainAccount == null) {
                TLog.d(TAG, "checkAuthValid: mainAccount is null")
                return
            }

            val loginAccount = AccountManager.getLoginAccount()

            val currentUin = loginAccount?.uin?.takeIf { it.isNotEmpty() }
            if (currentUin == null) {
                TLog.e(TAG, "checkAuthValid: currentUin is null")
                return
            }
            // Checks the account that is not currently logged in. If the bound uin equals the
            // current uin "A", the main account is checked; otherwise the bound account is.
            val accountToCheck = if (bindAccount.uin == currentUin) mainAccount else bindAccount
            checkAccountAuth(accountToCheck)
        }

        /**
         * 根据主角色检查是否需要重新授权
         */
        fun checkIsNeedReAuthByMainRole(
            context: Context?,
            targetRole: Role?,
            listener: AuthListener?
        ): CustomDialogFragment? {
            // Without a bound account no prompt is ever shown and null is returned.
            val bindAccount = AccountManager.bindAccount
            if (bindAccount == null) {
                TLog.d(TAG, "checkIsNeedReAuthByMainRole: no bind info, return")
                return null
            }
            val mainAccount = AccountManager.mainAccount
            if (mainAccount == null) {
                TLog.e(TAG, "checkIsNeedReAuthByMainRole: mainAccount is null")
                return null
            }

            // With no role passed in, it falls back to the last role used in the "WebView" scene,
            // then to the main role of the current sub-game.
            val role = targetRole ?: run {
                val gameId = GameManager.getInstance().currentSubGameId
                val gc = RoleManager.getLastUsedRole(gameId, "WebView")
                    ?: RoleManager.getInstance().getMainRoleByGameId(gameId)
                if (gc == null) {
                    TLog.d(TAG, "checkIsNeedReAuthByMainRole: No role found for gameId: $gameId")
                    // This return leaves checkIsNeedReAuthByMainRole itself, not just the run
                    // block, because run is inline.
                    return null
                } else {
                    return@run gc
                }
            }
            
            // 找出目标角色对应的账户
            val targetAccount = AccountManager.findAccountByUin(role.f_uin)
            // The account is looked up by the role's f_uin; if none is stored, nothing is shown.
            if (targetAccount == null) {
                TLog.e(TAG, if (EnvironmentManager.isSwitchable()) {
                    "checkIsNeedReAuthByMainRole: Target account not found for uin: ${role.f_uin}"
                } else {
                    "checkIsNeedReAuthByMainRole: Target account not found"
                })
                return null
            }
            
            // 检查账号状态
            if (targetAccount.loginValid) {
                TLog.d(TAG, if (EnvironmentManager.isSwitchable()) {
                    "checkIsNeedReAuthByMainRole: Account is valid for uin: ${role.f_uin}"
                } else {
                    "checkIsNeedReAuthByMainRole: Account is valid"
                })
                return null
            }
            
            TLog.d(TAG, if (EnvironmentManager.isSwitchable()) {
                "checkIsNeedReAuthByMainRole: Account is invalid, showing re-auth dialog for uin: ${role.f_uin}"
            } else {
                "checkIsNeedReAuthByMainRole: Account is invalid, showing re-auth dialog"
            })
            
            // 显示重新授权弹窗
            return showReAuthDialog(context, targetAccount, ReAuthListener(role, listener))
        }

        /**
         * 内部类：用于处理重新授权的监听器
         */
        private class ReAuthListener(
            private val role: Role,
            private val listener: AuthListener?
        ) : AuthListener {
            /**
             * Every failure message is shown as a toast before being forwarded; the wrapped
             * listener may be null, in which case the toast and log are the only effect.
             */
            override fun onAuthInValidOrError(errorMsg: String) {
                TGTToast.showToast(errorMsg)
                TLog.e(TAG, if (EnvironmentManager.isSwitchable()) {
                    "Re-auth failed for uin: ${role.f_uin}: $errorMsg"
                } else {
                    "Re-auth failed"
                })
                listener?.onAuthInValidOrError(errorMsg)
            }

            /**
             * Success is logged and forwarded as is; any toast for it was already shown by the
             * re-auth handler.
             */
            override fun onAuthValid() {
                TLog.d(TAG, if (EnvironmentManager.isSwitchable()) {
                    "Re-auth successful for uin: ${role.f_uin}"
                } else {
                    "Re-auth successful"
                })
                listener?.onAuthValid()
            }
        }

        /**
         * 便捷方法：检查指定角色是否需要重新授权
         */
        fun checkAuthForUin(context: Context?, uin: String?, authCheckListener: AuthListener) {
            // A null or empty uin is reported as an error instead of being looked up.
            if (uin.isNullOrEmpty()) {
                authCheckListener.onAuthInValidOrError("角色归属账号查询异常")
                return
            }
            checkAccountValidity(uin, context, authCheckListener)
        }
    }
}
