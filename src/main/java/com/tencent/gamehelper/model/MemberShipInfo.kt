/*
 * Holds a user's membership record for one role, parsed from a JSON object and written back as a
 * plain map under the same keys. extJson is converted to a nested map. createAt, expireAt and
 * updateAt are kept as the raw longs with no unit conversion.
 */
package com.tencent.gamehelper.model

import com.tencent.common.util.ktx.toMap
import java.io.Serializable
import org.json.JSONObject

// 用户游戏会员信息
data class MemberShipInfo(
    var id: Long? = null,
    
    var bizType: String? = null,
    
    var userId: String? = null,
    
    var roleId: String? = null,
    
    var memberId: String? = null,
    
    var createAt: Long? = null,
    
    var expireAt: Long? = null,
    
    var updateAt: Long? = null,
    
    var extJson: Map<String, Any>? = null,
): Serializable {
    companion object {
        private const val serialVersionUID = 1L
        
        @JvmStatic
        fun fromJsonMap(map: JSONObject): MemberShipInfo {
            // Absent numeric keys become 0 and absent string keys become empty strings, so a
            // missing expireAt reads as 0, not null. Only extJson is null when it is absent or not
            // an object.
            return MemberShipInfo(
                id = map.optLong("id"),
                bizType = map.optString("bizType"),
                userId = map.optString("userId"),
                roleId = map.optString("roleId"),
                memberId = map.optString("memberId"),
                createAt = map.optLong("createAt"),
                expireAt = map.optLong("expireAt"),
                updateAt = map.optLong("updateAt"),
                extJson = map.optJSONObject("extJson")?.toMap()?.filterValues { it != null } as Map<String, Any>?
            )
        }
    }
    
    fun toJsonMap(): Map<String, Any> {
        // Only non-null fields are written, so a record built by fromJsonMap writes every key
        // except possibly extJson.
        val map = mutableMapOf<String, Any>()
        id?.let { map["id"] = it }
        bizType?.let { map["bizType"] = it }
        userId?.let { map["userId"] = it }
        roleId?.let { map["roleId"] = it }
        memberId?.let { map["memberId"] = it }
        createAt?.let { map["createAt"] = it }
        expireAt?.let { map["expireAt"] = it }
        updateAt?.let { map["updateAt"] = it }
        extJson?.let { map["extJson"] = it }
        return map
    }
}
