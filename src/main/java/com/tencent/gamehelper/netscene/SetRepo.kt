/*
 * Issues settings requests through BaseRequester: each method names one endpoint, adds its
 * parameters, attaches the callbacks and executes. getConfig is the only method that persists
 * anything. It copies two server flags into ConfigStore under keys suffixed with the logged-in
 * user id, so each account keeps separate values. The LaOhuang state getters reduce the response
 * to a single int, which defaults to 0.
 */
package com.tencent.gamehelper.netscene

import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.global.ConfigStore
import org.json.JSONObject

/** 设置相关请求仓库。 */
object SetRepo {

    /** 设置游戏短信通知开关。 */
    fun dnfAllowSms(forbid: Int, onSuccess: (Any?) -> Unit, onFailed: (ErrorInfo) -> Unit) {
        BaseRequester.create("/play/dnfallowsms")
            .param { put("forbiddenSms", forbid) }
            .setOnSuccess(onSuccess)
            .setOnFailure(onFailed)
            .execute()
    }

    /** 获取用户配置并写入本地。 */
    fun getConfig(complete: (Boolean) -> Unit) {
        BaseRequester.create("/user/getconfig")
            .setOnSuccess { any ->
                val data = any as JSONObject?
                val loginRole = AccountManager.getUserIdAsLong()
                // Each flag is written only when the server includes its field, so an absent field
                // leaves the stored value unchanged.
                if (data != null) {
                    if (data.has("strangerMessageBox")) {
                        // A field value of 1 maps to true and any other number to false. The
                        // fallback of 1 applies only when the field is present but not convertible
                        // to an int.
                        val stranger = data.optInt("strangerMessageBox", 1) == 1
                        val store = ConfigStore.getInstance()
                        // The key ends with the user id, so user 123 stores this flag under
                        // KEY_STRANGER_FOLDER123.
                        store.putBooleanSync("KEY_STRANGER_FOLDER" + loginRole, stranger)
                    }
                    if (data.has("noHistoryAuth")) {
                        val forbid = data.optInt("noHistoryAuth", 1) == 1
                        val store = ConfigStore.getInstance()
                        store.putBooleanSync("KEY_IS_CLOSE_RECORD_HISTORY" + loginRole, forbid)
                    }
                }
                complete(true)
            }
            .setOnFailure { complete(false) }
            .execute()
    }

    /** 获取 LaOhuang 授权状态（仅成功回调）。 */
    fun getLaOhuangAuthStateOnly(onSuccess: ((Int) -> Unit)?) {
        // Delegates without a failure callback, so errors reach no caller.
        getLaOhuangAuthState(onSuccess)
    }

    /** 获取 LaOhuang 授权状态（含错误回调）。 */
    fun getLaOhuangAuthState(onSuccess: ((Int) -> Unit)? = null, onFailure: ((ErrorInfo) -> Unit)? = null) {
        BaseRequester.create("/play/getlahighlightauth")
            .setOnSuccess { any ->
                val status = (any as JSONObject?)?.optInt("isAuth", 0) ?: 0
                onSuccess?.invoke(status)
            }
            .setOnFailure(onFailure)
            .execute()
    }

    /** 设置禁止提醒信息。 */
    fun setForbiddenremind(userId: Long, remindInfos: String, success: (Any?) -> Unit, failed: (ErrorInfo) -> Unit) {
        BaseRequester.create("/play/dnfforbiddenremind")
            .param {
                put("userId", userId)
                put("remindInfos", remindInfos)
            }
            .setOnSuccess(success)
            .setOnFailure(failed)
            .execute()
    }

    /** 设置 LaOhuang 授权状态。 */
    fun setLaOhuangAuthState(authState: Int, onSuccess: ((Any?) -> Unit)?, onFailure: ((ErrorInfo) -> Unit)?) {
        BaseRequester.create("/play/setlahighlightauth")
            .param { put("status", authState) }
            .setOnSuccess(onSuccess)
            .setOnFailure(onFailure)
            .execute()
    }
}
