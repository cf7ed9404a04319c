/*
 * Parses and stores two authorization levels, one for the account and one for friendships, whose
 * values match the AUTH_ constants. parse and toMap use the same keys, account and friend.
 */
package com.tencent.gamehelper.model

import com.tencent.common.log.TLog
import org.json.JSONException
import org.json.JSONObject

class SimpleAuthInfo {
    companion object {
        const val TAG = "SimpleAuthInfo"

        //未授权
        const val AUTH_NONE = 0

        //允许好友以及他的朋友查看
        const val AUTH_EVERYBODY = 1

        //仅自己
        const val AUTH_MYSELF_ONLY = 2

        //禁止
        const val AUTH_NOT_ALLOW = 3

        @JvmStatic
        fun parse(json: JSONObject): SimpleAuthInfo {
            // optInt yields 0 for a missing or unparsable key, so an absent level reads as
            // AUTH_NONE.
            val info = SimpleAuthInfo()
            try {
                info.accountAuthorization = json.optInt("account")
                info.friendshipAuthorization = json.optInt("friend")
            } catch (e: JSONException) {
                TLog.e(TAG, "SimpleAuthInfo.parseJson failed", e)
            }
            return info
        }
    }

    //帐号权限
    var accountAuthorization = 0

    //朋友权限
    var friendshipAuthorization = 0

    fun toMap(): Map<String, Int> {
        return mapOf("account" to accountAuthorization, "friend" to friendshipAuthorization)
    }
}
