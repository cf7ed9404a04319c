/*
 * Describes one cached protocol response row for the bible db layer, keyed by key, with the raw
 * text in value and freshness judged by cacheTime and timeout. jsonData and jsonArray hold parsed
 * forms alongside the stored text.
 */
package com.tencent.gamehelper.netscene

import com.tencent.bible.db.annotation.Column
import com.tencent.bible.db.annotation.Id
import com.tencent.bible.db.annotation.Table
import org.json.JSONArray
import org.json.JSONObject

/**
 * 协议缓存数据模型，持久化到表 `protocal_cache`（版本 5）。
 *
 * - [key]：主键（@Id strategy=1）
 * - [timeout]：过期时间（**秒**）；`isTimeout()` 用 `currentTimeMillis() - cacheTime > timeout * 1000`
 * - [jsonData] / [jsonArray]：未标注为列
 */
@Table(name = "protocal_cache", version = 5)
class ProtocolCacheData {
    /**
     * 缓存key
     */
    @Id(strategy = 1)
    var key: String? = null

    /**
     * 缓存时间
     */
    @Column
    var cacheTime: Long = 0

    /**
     * 有效期，用秒表示
     */
    @Column
    var timeout: Long = 0

    /**
     * 版本号
     */
    @Column
    var versionCode: Long = 0

    /**
     * 缓存内容
     */
    @Column
    var value: String? = null

    var jsonData: JSONObject? = null

    var jsonArray: JSONArray? = null

    fun isTimeout(): Boolean {
        // cacheTime is in milliseconds and timeout in seconds: with timeout 60 and cacheTime 61000
        // ms ago, 61000 > 60000 gives true; a zero timeout expires after any elapsed millisecond.
        return System.currentTimeMillis() - cacheTime > timeout * 1000
    }

    override fun toString(): String {
        // Prints only key and versionCode, leaving out the cached value.
        return "ProtocolCacheData:{key:$key, versionCode:$versionCode}"
    }
}
