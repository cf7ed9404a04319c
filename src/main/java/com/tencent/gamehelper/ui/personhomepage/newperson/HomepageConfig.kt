/*
 * Holds a user's homepage settings; fromJson fills every field from a JSONObject with opt getters,
 * so missing keys give defaults instead of throwing.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import org.json.JSONObject

class HomepageConfig(
    var tips: String? = null,
    var canChat: Boolean? = null,
    var bgPic: String? = null,
    var canAdd: Boolean? = null,
    var userId: Long = 0,
    var noMixId: Long = 0,
    var menuList: String? = null,
) {
    companion object {
        fun fromJson(json: JSONObject): HomepageConfig {
            val config = HomepageConfig()
            config.tips = json.optString("tips")
            // optBoolean gives false for a missing key, so canChat and canAdd are never null after
            // fromJson.
            config.canChat = json.optBoolean("canChat")
            config.bgPic = json.optString("bgPic")
            config.canAdd = json.optBoolean("canAdd")
            config.noMixId = json.optLong("noMixId")
            config.menuList = json.optString("menuList")
            config.userId = json.optLong("userId")
            return config
        }
    }
}
