package com.tencent.settings.teenmode.repo

import com.tencent.common.log.TLog
import com.tencent.common.util.DigestUtil
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.settings.teenmode.model.TeenModeInfo

import org.json.JSONObject

/**
 * Youth mode repository, using BaseRequester.
 *
 * APIs:
 *   /user/youthreadme              — Query youth mode status
 *   /user/youthmodeopen            — Enable youth mode (password SHA1 hex)
 *   /user/youthmodeclose           — Disable youth mode
 *   /user/youthmodecheckpassword   — Verify youth mode password
 *   /user/youthmodeeditpassword    — Change youth mode password
 *   /user/youthmodereportused      — Report usage time
 *   /user/hopeproxy                — Query HOPE certification status
 */
object TeenModeRepo {

    private const val TAG = "TeenModeRepo"

    /** Reads an int for [key], also trying the key with a trailing space (e.g. `"isRealName "`); 0 if absent. */
    private fun JSONObject?.optIntLenient(key: String): Int {
        val o = this ?: return 0
        return when {
            o.has(key) -> o.optInt(key, 0)
            o.has("$key ") -> o.optInt("$key ", 0)
            else -> 0
        }
    }

    private fun sha1Hex(password: String): String = DigestUtil.getSHA1HexStr(password)

    // ─── APIs ───

    fun autoOpenTeenMode(
        adultType: Int,
        onSuccess: (Any?) -> Unit,
        onError: ((ErrorInfo) -> Unit)?
    ) {
        BaseRequester.create("/user/youthmodeopen")
            .setParamFiller {
                put("mode", "sim")
                put("adultType", adultType)
            }
            .setOnSuccess(onSuccess)
            .setOnFailure(onError)
            .execute()
    }

    fun closeTeenMode(
        onSuccess: (Any?) -> Unit,
        onError: ((ErrorInfo) -> Unit)?
    ) {
        BaseRequester.create("/user/youthmodeclose")
            .setParamFiller { }
            .setOnSuccess(onSuccess)
            .setOnFailure(onError)
            .execute()
    }

    fun getTeenModeInfo(
        onSuccess: (TeenModeInfo?) -> Unit,
        onError: ((ErrorInfo) -> Unit)? = null
    ) {
        BaseRequester.create("/user/youthreadme")
            .setParamFiller { }
            .setTransformer { data -> TeenModeInfo.parse(data as? JSONObject) }
            .setOnSuccess { onSuccess(it as TeenModeInfo?) }
            .setOnFailure(onError)
            .execute()
    }

    fun openTeenMode(
        password: String,
        onSuccess: (Any?) -> Unit,
        onError: ((ErrorInfo) -> Unit)?
    ) {
        BaseRequester.create("/user/youthmodeopen")
            .setParamFiller {
                put("password", sha1Hex(password))
            }
            .setOnSuccess(onSuccess)
            .setOnFailure(onError)
            .execute()
    }

    /**
     * Queries HOPE certification through the proxy endpoint.
     *
     * Response callback: (queryRet, certIsRealName, certAdultType, responded)
     *   - queryRet: "ret" of the response, -1 if missing or if the request failed
     *   - certIsRealName / certAdultType: values from "certInfo", 0 if absent
     *   - responded: true if a response was received, false if the request could not be built or failed
     */
    fun queryHopeCert(
        userId: String,
        appId: String,
        authInfoJson: String,
        callback: (Int, Int, Int, Boolean) -> Unit
    ) {
        val bodyJson: String
        try {
            bodyJson = org.json.JSONObject()
                .put("userId", userId)
                .put("authInfo", org.json.JSONObject(authInfoJson))
                .toString()
        } catch (e: Exception) {
            TLog.w(TAG, "Build hope request body failed")
            callback(-1, 0, 0, false)
            return
        }

        BaseRequester.create("/user/hopeproxy")
            .setParamFiller {
                put("userId", userId)
                put("cmd", "queryCertification")
                put("appid", appId)
                put("body", bodyJson)
            }
            .setOnSuccess { data ->
                val root = data as? JSONObject
                val ret = root?.optInt("ret", -1) ?: -1
                val certInfo = root?.optJSONObject("certInfo")
                // Keys may carry a trailing space; probe both forms.
                val isRealName = certInfo.optIntLenient("isRealName")
                val adultType = certInfo.optIntLenient("adultType")
                TLog.i(TAG, "queryHopeCert parsed ret=$ret isRealName=$isRealName adultType=$adultType")
                callback(ret, isRealName, adultType, true)
            }
            .setOnFailure {
                TLog.w(TAG, "queryHopeCert failed (bypass)")
                callback(-1, 0, 0, false)
            }
            .execute()
    }

    fun reportUsedSeconds(
        usedSeconds: Long,
        completion: (() -> Unit)? = null
    ) {
        BaseRequester.create("/user/youthmodereportused")
            .setParamFiller { put("usedSeconds", usedSeconds.coerceAtLeast(0L)) }
            .setOnSuccess {
                TLog.i(TAG, "Report used seconds success: $usedSeconds")
                completion?.invoke()
            }
            .setOnFailure { info ->
                TLog.w(TAG, "Report used seconds failed: ${info.msg}")
                completion?.invoke()
            }
            .execute()
    }

    fun updatePassword(
        origPassword: String,
        newPassword: String,
        onSuccess: (Any?) -> Unit,
        onError: ((ErrorInfo) -> Unit)?
    ) {
        BaseRequester.create("/user/youthmodeeditpassword")
            .setParamFiller {
                put("oriPassword", sha1Hex(origPassword))
                put("password", sha1Hex(newPassword))
            }
            .setOnSuccess(onSuccess)
            .setOnFailure(onError)
            .execute()
    }

    fun verifyPassword(
        password: String,
        onSuccess: (Any?) -> Unit,
        onError: ((ErrorInfo) -> Unit)?
    ) {
        BaseRequester.create("/user/youthmodecheckpassword")
            .setParamFiller {
                put("password", sha1Hex(password))
            }
            .setOnSuccess(onSuccess)
            .setOnFailure(onError)
            .execute()
    }
}
