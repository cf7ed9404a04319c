/*
 * Stores network responses in a local database table of ProtocolCacheData rows keyed by a string,
 * and reads them back. Saving serializes the response JSON into the row's value, along with the
 * cache time, version code and timeout. Reading loads the row by key and parses the value back
 * into jsonData or jsonArray, discarding rows that do not parse. buildCacheKey turns a command and
 * its parameters into a deterministic key, so the ByCmd save and get calls must use the same cmd
 * and map to reach the same row.
 */
package com.tencent.gamehelper.netscene

import com.tencent.common.log.TLog
import com.tencent.common.util.LogUtil
import com.tencent.gamehelper.components.db.EntityManagerFactory
import com.tencent.gamehelper.global.AppContextHolder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 网络缓存管理
 */
object NetCacheManager {
    /** 解析并验证缓存数据中的 JSON 字段，成功写入 jsonData 或 jsonArray。 */
    private fun parseCacheValue(data: ProtocolCacheData?, cacheKey: String): Boolean {
        val value = data?.value
        // Only the first character decides how the value is parsed. A value starting with "{"
        // becomes an object and one starting with "[" becomes an array. A missing value, or
        // anything else, counts as invalid.
        if (value?.startsWith("{") == true) {
            return try {
                data?.jsonData = JSONObject(value ?: "")
                true
            } catch (e: JSONException) {
                TLog.d("NetCacheManager", "getNetResFromCache:$cacheKey, cache data is unvalid:$data", e)
                false
            }
        }
        if (value?.startsWith("[") == true) {
            return try {
                data?.jsonArray = JSONArray(value ?: "")
                true
            } catch (e: JSONException) {
                TLog.d("NetCacheManager", "getNetResFromCache:$cacheKey, cache data is unvalid:$data", e)
                false
            }
        }
        return false
    }

    /** 从缓存获取网络返回值，数据无法解析时返回 null。 */
    @JvmStatic
    fun getCache(cacheKey: String): ProtocolCacheData? {
        val context = AppContextHolder.getContext()
        val entityManager = EntityManagerFactory.getInstance(context).getDao(ProtocolCacheData::class.java, null)
        var data = entityManager.findByKey(cacheKey) as ProtocolCacheData?
        val ok = parseCacheValue(data, cacheKey)
        // A row that exists but fails to parse is treated like no row at all, so callers only ever
        // see data with jsonData or jsonArray filled.
        data = if (ok) data else null
        return data
    }

    /** 根据 cmd 和 map 获取缓存，封装 [getCache]。 */
    @JvmStatic
    fun getCacheByCmd(cmd: String, map: Map<String, Any>?): ProtocolCacheData? {
        return getCache(buildCacheKey(cmd, map))
    }

    /** 根据 cmd 和 map 保存缓存，封装 [saveCache]。 */
    @JvmStatic
    fun saveCacheByCmd(cmd: String, map: Map<String, Any>?, response: JSONObject?, versionCode: Long, timeout: Long) {
        LogUtil.debugMessage("NetCacheManager", "saveResToCache:$cmd")
        saveCache(buildCacheKey(cmd, map), response, versionCode, timeout)
    }

    /**
     * 保存网络结果到缓存
     */
    @JvmStatic
    fun saveCache(cacheKey: String, response: JSONObject?, versionCode: Long, timeout: Long) {
        LogUtil.debugMessage("NetCacheManager", "saveResToCache:$cacheKey, versionCode:$versionCode, timeout:$timeout")
        val context = AppContextHolder.getContext()
        val entityManager = EntityManagerFactory.getInstance(context).getDao(ProtocolCacheData::class.java, null)
        val data = ProtocolCacheData().apply {
            key = cacheKey
            // A null response is stored as an empty value, which getCache later rejects as
            // unparseable.
            value = response?.toString() ?: ""
            cacheTime = System.currentTimeMillis()
            this.versionCode = versionCode
            this.timeout = timeout
        }
        entityManager.save(data)
    }

    /** 构造缓存键，格式为 cmd_<cmd>#<key>_<value>…#subGameId_<id>。 */
    fun buildCacheKey(cmd: String, map: Map<String, Any>?): String {
        val sb = StringBuffer()
        sb.append("cmd_").append(cmd)
        if (map != null && map.isNotEmpty()) {
            // Sorting the keys makes the result independent of map iteration order: {b=2, a=1} and
            // {a=1, b=2} both produce cmd_x#a_1#b_2.
            val keys = map.keys.sorted()
            for (key in keys) {
                val value = map[key] ?: ""
                sb.append("#$key" + "_" + value)
            }
        }
        // 键中附加当前 subGameId
        sb.append("#subGameId_" + NetSceneModule.getGameInfoProvider()?.getResultCode())
        // For cmd x, map {a=1} and sub game id 3 the key is cmd_x#a_1#subGameId_3, so the same
        // request made under another sub game misses this cache row.
        return sb.toString()
    }
}
