/*
 * Builds an entry from JSON; null input gives empty strings, and buttonUrl receives the whole
 * object's JSON text rather than a single field.
 */
package com.tencent.gamehelper.model

import org.json.JSONObject

data class ActivityTeamEntry(
    val icon: String,
    val text: String,
    val buttonUrl: String
) {
    companion object {
        @JvmStatic
        fun parseFromJson(jsonObject: JSONObject?) = ActivityTeamEntry(
            icon = jsonObject?.optString("icon") ?: "", text = jsonObject?.optString("text") ?: "",
            buttonUrl = jsonObject?.toString() ?: ""
        )
    }
}
