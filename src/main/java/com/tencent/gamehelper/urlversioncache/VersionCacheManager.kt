/*
 * Answers network protocol requests from a local cache when the server-advertised version allows
 * it. init registers an interceptor and a scene callback with NetSceneModule. CacheWriteListener
 * stores successful live responses that carry "urlVersion" and "urlVersionTimeout". When the
 * "UseProtocolCache" switch is on, interceptRequest looks up a stored response and completes the
 * request with a synthetic response on the main thread. It flags the request so that the listener
 * does not write cached data back.
 */
package com.tencent.gamehelper.urlversioncache

import android.util.Log
import com.tencent.common.log.TLog
import com.tencent.common.util.ktx.getLong
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.netscene.NetCacheManager
import com.tencent.gamehelper.netscene.NetSceneListener
import com.tencent.gamehelper.netscene.NetSceneModule
import com.tencent.gamehelper.netscene.ProtocolCacheData
import com.tencent.gamehelper.netscene.base.BaseNetScene
import com.tencent.gamehelper.netscene.base.ProtocolRequest
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.gamehelper.shiply.RDeliveryManager
import org.json.JSONObject

object VersionCacheManager {

    @JvmStatic
    fun save(
        cmd: String,
        params: Map<*, *>?,
        response: JSONObject?
    ) {
        saveToCache(cmd, params, response)
    }

    private fun saveToCache(cmd: String, params: Map<*, *>?, jsonData: JSONObject?) {
        // Saving needs non-null data and both numeric fields. The method returns without saving if
        // either is absent.
        val timeout = getLong(jsonData ?: return, "urlVersionTimeout")
        val version = getLong(jsonData ?: return, "urlVersion")
        if (timeout == null || version == null) return

        TLog.i("VersionCacheManager", "saveToCache cmd:$cmd, param:$params, urlVersion:$version, timeout:$timeout")
        @Suppress("UNCHECKED_CAST")
        NetCacheManager.saveCacheByCmd(cmd, params as Map<String, Any>?, jsonData, version, timeout)
    }

    /**
     * The required version comes from the "urlVersion" settings object, keyed by cmd. A missing
     * value or -1 means no caching for that cmd. A cache entry is used only if it is not timed out
     * and its versionCode is at least the required one. With a required version of 5, an entry at
     * 4 is rejected.
     */
    private fun getValidCache(cmd: String, params: Map<*, *>?): ProtocolCacheData? {
        val cacheVersion = getCacheVersion(cmd)
        if (cacheVersion == null || cacheVersion == -1L) {
            return null
        }

        @Suppress("UNCHECKED_CAST")
        val cache = NetCacheManager.getCacheByCmd(cmd, params as Map<String, Any>?)
        if (cache == null || cache.versionCode < cacheVersion || cache.isTimeout()) return null

        TLog.e("VersionCacheManager", "use Caches cmd:$cmd, param:$params, cache:$cache")
        return cache
    }

    private fun getCacheVersion(cmd: String): Long? {
        return GameSettingCacheManager.getJsonObject("urlVersion")?.optLong(cmd, -1L)
    }

    /**
     * Returns true only after scheduling completion with cached data. Every other path returns
     * false and does not touch the request.
     */
    private fun interceptRequest(request: ProtocolRequest): Boolean {
        if (!RDeliveryManager.getBoolByKey("UseProtocolCache")) return false
        if (request !is BaseNetScene) return false

        val cmd = request.cmd ?: return false
        val params = request.requestParams2

        val cache = getValidCache(cmd, params)
        // Returns false when there is no valid entry or the entry has no JSON, so the request
        // proceeds normally.
        if (cache?.jsonData == null) {
            return false
        }
        TLog.e(
            "VersionCacheManager",
            "====================interceptor net requets:$cmd seqNo:${request.seqNo}, params:$params, cacheData:$cache"
        )

        val innerResp = cache.jsonData!!
        // Mimics a successful reply: resultCode 0, the cached JSON as primary data and its "data"
        // field as the business payload.
        val fakeResp = ProtocolResponse(false).apply {
            this.resultCode = 0
            this.primaryResponseData = innerResp
            this.setBusiResponse(innerResp.opt("data"))
        }
        // CacheWriteListener reads this flag to skip re-saving a response that came from the
        // cache.
        request.putExtraData("use_cache_data", true)
        // Posting completes the request on the main thread, after the interceptor has already
        // returned true.
        MainThreadHandler.post {
            finishRequest(request, fakeResp)
        }
        return true
    }

    private fun finishRequest(request: ProtocolRequest, response: ProtocolResponse) {
        request.handleRequestFinish(response)
    }

    fun init() {
        Log.i("VersionCacheManager", "UrlVersionCacheManager init")
        NetSceneModule.addInterceptor {
            interceptRequest(it)
        }
        NetSceneModule.addSceneCallback(CacheWriteListener())
    }

    /**
     * Writes only live responses that succeeded and whose returnCode is 0. Cached replies and
     * error payloads are never stored.
     */
    class CacheWriteListener : NetSceneListener() {
        override fun onSceneEnd(request: ProtocolRequest?, response: ProtocolResponse) {
            if (request is BaseNetScene) {
                val localData = (request.getExtraData("use_cache_data") as? Boolean) ?: false
                if (!localData && response.isSuccessful) {
                    val realReponse = response.primaryResponseData
                    if (realReponse?.optInt("returnCode", -1) == 0) {
                        // Skips saving if the request's cmd is null.
                        request.cmd?.let { save(it, request.requestParams2, realReponse) }
                    }
                }
            }
        }
    }
}
