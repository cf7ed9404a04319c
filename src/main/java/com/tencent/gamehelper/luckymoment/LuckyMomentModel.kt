/*
 * Holds one lucky moment, built from a server JSON object by fromJson and turned back into JSON by
 * toJson for the share page.
 */
package com.tencent.gamehelper.luckymoment

import com.tencent.common.util.ktx.toJsonObject
import org.json.JSONObject

class LuckyMomentModel {
    var time: String = ""
    var picUrl: String = ""
    var name: String = ""
    var type: Int = 0
    var typeName: String = ""
    var roleName: String = ""
    var value: String = ""

    /**
     * Writes picUrl under "pic" and value under "val"; the dialog passes this object to the share
     * route as routerExtraData.
     */
    fun toJson(): JSONObject {
        return mapOf(
            "time" to time,
            "pic" to picUrl,
            "name" to name,
            "type" to type,
            "typeName" to typeName,
            "roleName" to roleName,
            "val" to value
        ).toJsonObject()
    }

    override fun toString(): String {
        return "LuckMomentModel(time=$time, pic='$picUrl', name='$name', type=$type, typeName='$typeName', roleName='$roleName', value='$value')"
    }

    companion object {
        fun fromJson(json: JSONObject): LuckyMomentModel {
            return LuckyMomentModel().also {
                // optString and optInt turn missing keys into an empty string and 0, so an absent
                // type never matches the dialog's type 1 check.
                it.time = json.optString("time")
                it.picUrl = json.optString("img")
                it.name = json.optString("name")
                it.type = json.optInt("type")
                it.typeName = json.optString("typeName")
                it.roleName = json.optString("roleName")
                it.value =json.optString("val")
            }
        }
    }
}
