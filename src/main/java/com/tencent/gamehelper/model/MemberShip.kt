/*
 * Membership made of optional info and config parts, converted to and from nested maps.
 */
package com.tencent.gamehelper.model

import org.json.JSONObject
import java.io.Serializable

/**
 * 会员信息
 */
data class MemberShip(var info: MemberShipInfo? = null, var config: MemberShipConfig? = null) :
    Serializable {
    /**
     * Keys are added only for non-null parts, so a membership with neither part gives an empty
     * map, and fromJsonMap turns absent objects back into nulls.
     */
    fun toJsonMap() = mutableMapOf<String, Any>().apply {
        info?.let {
            this["info"] = it.toJsonMap()
        }
        config?.let {
            this["config"] = it.toJsonMap()
        }
    }

    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun fromJsonMap(map: JSONObject) = MemberShip(
            map.optJSONObject("info")?.let { MemberShipInfo.fromJsonMap(it) },
            map.optJSONObject("config")?.let { MemberShipConfig.fromJsonMap(it) }
        )
    }

}
