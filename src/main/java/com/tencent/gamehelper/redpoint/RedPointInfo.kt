/*
 * Holds the settings of one red-dot badge and converts them between JSON and a flat parameter map.
 * fromJson builds an instance from a JSONObject, and toMap turns it back into string-keyed values.
 */
package com.tencent.gamehelper.redpoint

import org.json.JSONObject

class RedPointInfo @JvmOverloads constructor(
    val id: Int = 0,
    val redLevel: Int = 1,
    val firstLevelId: String,               //一级红点容器Id
    val secondLevelId: String? = null,      //二级红点容器Id
    private val redType: Int = 1,
    val duration: Int = 1,
    private val expireTime: Long? = null,   //过期时间
    private val pushTime: Long? = null,     //推送时间
    val enabled: Boolean = false            //开关
) {
    /**
     * Nullable fields are written as an empty string rather than left out, so the map always has
     * the same eight keys. For example, a null pushTime becomes "pushTime" to "". The enabled flag
     * is not included.
     */
    fun toMap(): MutableMap<String, Any> {
        val paramsMap = mutableMapOf<String, Any>()
        paramsMap["id"] = id
        paramsMap["redLevel"] = redLevel
        paramsMap["firstLevelId"] = firstLevelId
        paramsMap["secondLevelId"] = secondLevelId?: ""
        paramsMap["redType"] = redType
        paramsMap["duration"] = duration
        paramsMap["pushTime"] = pushTime?: ""
        paramsMap["expireTime"] = expireTime?:""
        return paramsMap
    }

    override fun toString(): String {
        return "RedPointInfo(id=$id, redLevel=$redLevel, firstLevelId='$firstLevelId', secondLevelId=$secondLevelId, duration=$duration"
    }

    companion object {
        /**
         * Keys missing from the JSON fall back to the optInt and optLong zero. So redLevel and
         * redType become 0 here instead of the constructor default 1, and pushTime and expireTime
         * become 0 instead of null. enabled is never read and stays false.
         */
        fun fromJson(json: JSONObject): RedPointInfo {
            return RedPointInfo(
                id = json.optInt("id"),
                redLevel = json.optInt("redLevel"),
                firstLevelId = json.optString("firstLevelId")?: "",
                secondLevelId = json.optString("secondLevelId"),
                redType = json.optInt("redType"),
                duration = json.optInt("duration"),
                pushTime = json.optLong("pushTime"),
                expireTime = json.optLong("expireTime")
            )
        }
    }
}
