/*
 * Holds one team-up tab from the config array; parse copies name, link and tabId with JSONObject's
 * opt defaults, so missing keys give empty strings or 0 rather than null, and type stays 0.
 */
package com.tencent.gamehelper.ui.team

import org.json.JSONObject

class MakeTeamTabInfo {
    var name: String? = null
    var link: String? = null
    var tabId: Int? = null

    // 1 marks the built-in Flutter tab; other tabs open their link
    var type: Int = 0

    companion object {
        fun parse(json: JSONObject): MakeTeamTabInfo {
            return MakeTeamTabInfo().apply {
                name = json.optString("name")
                link = json.optString("link")
                tabId = json.optInt("tabId")
            }
        }
    }
}
