/*
 * Sends the auto sign-in command with an optional role id. When the call succeeds, it keeps the
 * parsed result in signInResult for callers to read after the scene ends.
 */
package com.tencent.gamehelper.netscene

import com.tencent.gamehelper.ui.autosignin.model.AutoSignInData
import org.json.JSONObject

/**
 * 自动签到请求
 */
class AutoSignInRequest(private val roleId: Long? = null) : BaseNetScene() {
    
    /**
     * 自动签到结果数据
     */
    var signInResult: AutoSignInData? = null
        private set
    
    private val requestParams: MutableMap<String, Any> = HashMap()
    
    init {
        // Without a role id the request goes out with an empty parameter map.
        roleId?.let {
            requestParams["roleId"] = it
        }
    }
    
    override fun getRequestParams(): Map<String, Any> {
        return requestParams
    }
    
    override fun getSceneCmd(): String {
        return "/play/cfipautosigin"
    }
    
    override fun onNetEnd(code: Int, subCode: Int, msg: String?, response: JSONObject?): Int {
        // When code or subCode is nonzero, signInResult stays null, and the method returns 0 in
        // every case.
        if (code == 0 && subCode == 0) {
            response?.let { json ->
                val dataJson = json.optJSONObject("data")
                // The "data" object may be absent, in which case null is passed to fromJson.
                signInResult = AutoSignInData.fromJson(dataJson)
            }
        }
        return 0
    }
}
