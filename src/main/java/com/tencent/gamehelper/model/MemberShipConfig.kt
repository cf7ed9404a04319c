/*
 * Holds one membership pass configuration read from a JSON object and turns it back into a plain
 * map. fromJsonMap reads the keys jump, name, desc, visitDesc and icon into fields with other
 * names. toJsonMap writes each field under the same key it was read from, so its output carries
 * the keys fromJsonMap expects.
 */
package com.tencent.gamehelper.model

import com.tencent.common.util.ktx.toMap
import java.io.Serializable
import org.json.JSONObject

/**
 * 游戏会员资格配置信息
 */
data class MemberShipConfig(
    var serverTime : Long? = null,

    var jumpInfo : Map<String, Any>? = null,

    var bgPic: String? = null,

    var ticketName : String? = null,

    var ticketDesc : String? = null,

    var guestTicketIdDesc : String? = null,

    var ticketIcon : String? = null,
): Serializable{
    companion object {
        private const val serialVersionUID = 1L
        
        @JvmStatic
        fun fromJsonMap(map: JSONObject): MemberShipConfig {
            // optLong and optString give 0 and an empty string for absent keys, so only jumpInfo
            // can come back null here, when jump is missing or not an object.
            return MemberShipConfig(
                serverTime = map.optLong("serverTime"),
                jumpInfo = map.optJSONObject("jump")?.toMap()?.filterValues { it != null } as Map<String, Any>?,
                bgPic = map.optString("bgPic"),
                ticketName = map.optString("name"),
                ticketDesc = map.optString("desc"),
                guestTicketIdDesc = map.optString("visitDesc"),
                ticketIcon = map.optString("icon")
            )
        }
    }
    
    fun toJsonMap(): Map<String, Any> {
        // Null fields are skipped, so the map holds only non-null values.
        val map = mutableMapOf<String, Any>()
        serverTime?.let { map["serverTime"] = it }
        jumpInfo?.let { map["jump"] = it }
        bgPic?.let { map["bgPic"] = it }
        ticketName?.let { map["name"] = it }
        ticketDesc?.let { map["desc"] = it }
        guestTicketIdDesc?.let { map["visitDesc"] = it }
        ticketIcon?.let { map["icon"] = it }
        return map
    }
}
