/*
 * Refreshes a WeChat access token through the backend and reports the result through callbacks.
 * The account comes from the new bind flow, either the one given or the stored WeChat account, or
 * else from the current login account. An account that is missing or not login type 2 fails at
 * once, with the failure posted to the main thread. On success the new token pair is written to
 * the account, and the account is saved after the success callback runs.
 */
package com.tencent.gamehelper.account

import android.util.Log
import com.tencent.common.log.TLog
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.env.EnvironmentManager
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.ErrorInfo
import org.json.JSONObject

object WxTokenRepo {
    private const val TAG = "WxTokenRepo"

    /**
     * Result passed to onSuccess; uin is stored but not exposed.
     */
    class WxTokenInfo(
        private val uin: String,
        val accessToken: String?,
        val refreshToken: String?,
    )

    @JvmStatic
    fun refreshWxToken(
        account: Account? = null,
        onSuccess: (WxTokenInfo) -> Unit,
        onError: ((ErrorInfo) -> Unit)? = null
    ) {
        val newAccount = if (AccountManager.isUseNewBindAccount()) {
            account ?: AccountManager.wechatAccount
        } else {
            AccountManager.getLoginAccountOrEmpty()
        }
        /**
         * The stored refresh token, or empty when absent. It is sent as the request parameter and
         * also used as the key when reading the response.
         */
        val notEncryptRefresh = newAccount?.wxRefreshToken ?: ""
        TLog.d(
            TAG,
            if (EnvironmentManager.isSwitchable()) "beginRefreshToken:$newAccount" else "beginRefreshToken"
        )
        if (newAccount == null || newAccount.loginAccountType != 2) {
            // Posting means the onError callback runs after this call returns, never inside it.
            MainThreadHandler.post {
                failQqRefresh(onError)
            }
            return
        }
        BaseRequester.create("/user/refreshweixintoken")
            .param {
                this["refreshToken"] = notEncryptRefresh
            }.setOnSuccess {
                TLog.i(
                    TAG,
                    if (EnvironmentManager.isSwitchable()) "refreshWXToken complete response:$it" else "refreshWXToken complete"
                )
                // The token pair is read from the object stored under the key equal to the refresh
                // token that was sent; if that object is missing, both tokens come back null.
                val wrapData = (it as JSONObject?)?.optJSONObject(notEncryptRefresh)
                val refreshToken = wrapData?.optString("refreshToken")
                val accessToken = wrapData?.optString("accessToken")
                if (refreshToken.isNullOrEmpty() || accessToken.isNullOrEmpty()) {
                    TLog.e(
                        TAG,
                        if (EnvironmentManager.isSwitchable()) "refreshToken or accessToken is null response$it" else "refreshToken or accessToken is null"
                    )
                    // If either token is empty, the error code comes from the nested errorcode
                    // field, or -1 when the field or the object is absent; onSuccess is not called and
                    // the account is not saved.
                    onError?.invoke(ErrorInfo((wrapData?.optInt("errorcode", -1) ?: -1), "data is null"))
                    return@setOnSuccess
                }
                newAccount.wxAccessToken = accessToken
                newAccount.wxRefreshToken = refreshToken
                onSuccess(WxTokenInfo(newAccount.uin, accessToken, refreshToken))
                AccountManager.addOrUpdateAccount(newAccount)
            }.setOnFailure { errObj ->
                Log.d(
                    TAG,
                    if (EnvironmentManager.isSwitchable()) "refreshWXToken error:$errObj" else "refreshWXToken failed code:${errObj.code}"
                )
                onError?.invoke(errObj)
            }.execute()
    }
    private fun failQqRefresh(failed: ((ErrorInfo) -> Unit)?){
        failed?.invoke(ErrorInfo(-1, "QQ Account can't refresh token"))
    }

    /**
     * Exactly these three codes count as invalid-token codes; any other code returns false.
     */
    fun isInvalidTokenCode(code: Int): Boolean {
        return code == -30068 || code == -30002 || code == -30069
    }
}
