/*
 * Bridges Flutter method calls to the native network stack. "sendRequest" runs a BaseRequester for
 * the given command and replies once with a result map. "getPbCustomHeaders" and
 * "getExtraHeaderInfo" supply header data, and "reportPbRequest" accepts request reports. Both
 * header paths build on extraHeaderInfoMap, which merges NetSceneModule's common params with the
 * scene provider's extra params. Each sendRequest call owns its own AtomicBoolean, so its finish
 * and failure callbacks together produce at most one reply through reply().
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.AppVersion
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.account.QQLoginUtils
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.NetSceneModule
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.native_channel.NativePlugin
import java.util.concurrent.atomic.AtomicBoolean
import master.flame.danmaku.danmaku.util.SystemClock
import org.json.JSONArray
import org.json.JSONObject

/**
 * 网络插件（和Flutter网络引擎交互）
 */
class NetworkEnginePlugin : NativePlugin() {

    companion object {
        const val kTag = "NetworkEnginePlugin"
        const val kReturnCode = "returnCode"
        const val kReturnMsg = "returnMsg"
        const val kData = "data"
    }

    /**
     * 获取自定义请求头信息
     * @return 自定义请求头信息
     */
    private val extraHeaderInfo: String
        get() {
            // Joins the merged map as key=value pairs separated by "&" with no escaping, so {a=1,
            // b=2} gives "a=1&b=2".
            val infoMap = extraHeaderInfoMap
            val sb = StringBuilder()
            var first = true
            for ((key, value2) in infoMap) {
                // The first flag keeps a separator off the front of the result.
                if (!first) {
                    sb.append("&")
                }
                sb.append(key + "=" + value2)
                first = false
            }
            return sb.toString()
        }

    /**
     * 获取自定义请求头信息
     * @return 自定义请求头信息
     */
    private val extraHeaderInfoMap: Map<String, String>
        get() {
            // Provider extra params are put after the common params, so on a duplicate key the
            // provider's value wins.
            @Suppress("UNCHECKED_CAST") val map = NetSceneModule.getCommonParams() as MutableMap<String, Any>
            val provider = NetSceneModule.getSceneProvider()
            provider?.getExtraParams()?.let {
                @Suppress("UNCHECKED_CAST") map.putAll(it as Map<String, Any>)
            }
            // Null values become an empty string and all others use toString(), so every value
            // handed to Flutter is a String.
            return map.mapValues { it.value?.toString() ?: "" }
        }

    override fun onRegisterMethodCallHandler() {
        registerMethod("sendRequest") {
            // Start time for the cost log written by both the finish and the failure callback.
            val requestStartTime = SystemClock.uptimeMillis()
            // 请求协议
            val cmd: String? = getArgument<String>("cmd")
            // 请求序号
            val seqNo = if (hasKey("seqNo")) (getArgument<Number>("seqNo")!!).toInt() else -1
            // 请求的参数
            @Suppress("UNCHECKED_CAST") val params = (getArgument<Map<String, Any>>("params"))!!
            @Suppress("UNCHECKED_CAST") val headers = (getArgument<Map<String, String>>("headers"))
            // 是否已回包（防止重复回包）
            val haveReplied = AtomicBoolean(false)
            // 优先级
            val priority: ThreadPool.Priority? = try {
                val priorityStr = getArgument<String>("priority")
                ThreadPool.Priority.valueOf(priorityStr ?: "")
            } catch (e: Exception) {
                null
            }
            TLog.d(kTag, "sendRequest priority=$priority")
            // A null cmd is passed on as an empty string.
            BaseRequester.create(cmd ?: "")
                    .param {
                        // Copies every Flutter param into the requester's param block.
                        for ((k, v) in params) {
                            this[k] = v
                        }
                    }
                    .setParams(headers)
                    .setCaptchaEnabled(true)
                    .setOnFinish {
                        val requestEndTime = SystemClock.uptimeMillis()
                        TLog.i(kTag, "request($cmd:$seqNo) cost: ${requestEndTime - requestStartTime}")
                        // A success reply carries resultCode 0, the returnMsg and data fields as
                        // strings, and isJsonArray. The flag is needed because optString turns
                        // both arrays and objects into plain text.
                        if (it is JSONObject) {
                            reply(haveReplied, this@registerMethod, cmd, seqNo, hashMapOf(
                                    "resultCode" to 0,
                                    "resultMsg" to it.optString("returnMsg"),
                                    "data" to it.optString("data"),
                                    "isJsonArray" to (it.opt("data") is JSONArray),
                                    "seqNo" to seqNo
                            ))
                        } else {
                            // Any result that is not a JSONObject is reported as resultCode -1
                            // with "data error".
                            reply(haveReplied, this@registerMethod, cmd, seqNo, hashMapOf(
                                    "resultCode" to -1,
                                    "resultMsg" to "data error",
                                    "seqNo" to seqNo
                            ))
                        }
                    }
                    .setOnFailure {
                        val requestEndTime = SystemClock.uptimeMillis()
                        TLog.i(kTag, "request($cmd:$seqNo) cost: ${requestEndTime - requestStartTime}")
                        // A failure passes the error's code and msg through unchanged.
                        reply(haveReplied, this@registerMethod, cmd, seqNo, hashMapOf(
                                "resultCode" to it.code,
                                "resultMsg" to it.msg,
                                "seqNo" to seqNo
                        ))
                    }
                    .setPriority(priority)
                    .execute()
        }
        // 获取PB自定义请求头
        registerMethod("getPbCustomHeaders") {
            // Identity headers are added only when an account is logged in; the game, system,
            // version and extra-info headers are always set.
            val userInfo = AccountManager.getLoginAccount()
            val headers = hashMapOf<String, Any?>()
            userInfo?.let {
                headers["tgh-userid"] = it.userId
                // The role id falls back to 0L when there is no current sub-game role.
                headers["tgh-roleid"] = RoleManager.getInstance().getCurrentSubGameRole()?.f_roleId ?: 0L
                headers["tgh-token"] = it.token
                // 2: 微信登录
                if (it.loginAccountType == 2) {
                    headers["tgh-openid"] = it.wxAppOpenid
                    headers["tgh-account-type"] = "wx"
                    headers["tgh-access-token"] = it.wxAccessToken
                    headers["tgh-appid"] = QQLoginUtils.getWxAppId()
                } else {
                    // Any account type other than 2 is treated as QQ and uses qqTicket and the QQ
                    // app id. openid defaults to "" when there is no ticket.
                    headers["tgh-openid"] = it.qqTicket?.openId ?: ""
                    headers["tgh-account-type"] = "qc"
                    headers["tgh-access-token"] = it.qqTicket?.accessToken
                    headers["tgh-appid"] = QQLoginUtils.getQqAppId()
                }
            }
            headers["tgh-cgameid"] = GameRegistry.getCurrentGameId()
            headers["tgh-csystem"] = "android"
            headers["tgh-ccurrentgameid"] = GameManager.getInstance().getCurrentSubGameId()
            val context = NetSceneModule.getContext()
            headers["tgh-cclientversioncode"] = AppVersion.getBuildNumber(context)
            // Here the extra info goes as one "&"-joined string, whereas getExtraHeaderInfo
            // returns the same data as a map.
            headers["tgh-extra-info"] = extraHeaderInfo
            // Provider common params are merged last, so they overwrite any header above that has
            // the same key.
            NetSceneModule.getSceneProvider()?.getCommonParams()?.let {
                @Suppress("UNCHECKED_CAST") headers.putAll(it as Map<String, Any?>)
            }
            success2(headers)
        }

        // 上报PB请求
        registerMethod("reportPbRequest") {
            val cmd = getArgument<String>("cmd")
            val req = getArgument<String>("req") ?: ""
            val rsp = getArgument<String>("rsp") ?: ""
            val reqHeaders = getArgument<Map<Any, Any>>("reqHeaders")
            val rspHeaders = getArgument<Map<String, Any>>("rspHeaders")
            val errCode = getArgument<Int>("errCode")
            val errMsg = getArgument<String>("errMsg")
            // A missing cmd or an empty req or rsp ends early, with the same reply 1 as the normal
            // path.
            if (cmd == null || req.isEmpty() || rsp.isEmpty()) {
                return@registerMethod success2(1)
            }
            // If rsp is not valid JSON, the JSONObject constructor throws and the catch absorbs
            // it, so Flutter still receives 1.
            try {
                val response = ProtocolResponse().also {
                    it.setBusiResponse(JSONObject(rsp))
                    it.resultCode = errCode ?: 0
                    it.resultMsg = errMsg ?: ""
                    // Response header values are converted with toString().
                    it.headers = rspHeaders?.mapValues { (it.value as Any).toString() }
                }
            } catch (e: Throwable) {
            }
            success2(1)
        }
        registerMethod("getExtraHeaderInfo") {
            // Returns the merged params unjoined, as a map under the key "extraHeaderInfo".
            success2(hashMapOf("extraHeaderInfo" to extraHeaderInfoMap))
        }
    }

    private fun reply(haveReplied: AtomicBoolean, call: NativePlugin.MethodCall2, cmd: String?, seqNo: Int, params: HashMap<String, Any?>) {
        // compareAndSet lets only the first caller through. A second reply for the same request is
        // logged as an error instead of reaching Flutter twice.
        if (haveReplied.compareAndSet(false, true)) {
            call.success2(params)
        } else {
            TLog.e(kTag, "request($cmd:$seqNo) already replied")
        }
    }
}
