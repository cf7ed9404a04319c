/*
 * Parses the JSON "topic" object into a LobbyTopic and numbers its list items in order.
 */
package com.tencent.gamehelper.ui.moment2.model

import com.tencent.common.util.ktx.mapJsonArray
import org.json.JSONObject

/** 话题 */
class LobbyTopic {
    @JvmField
    var title: String? = null
    @JvmField
    var titleIcon: String? = null
    @JvmField
    var hasAll = true  // 默认true
    @JvmField
    var items: List<LobbyLabelItem> = mutableListOf()

    companion object {

        @JvmStatic
        fun fromTopicJson(json: JSONObject): LobbyTopic? {
            // A missing topic object yields null, while a missing list yields an empty item list.
            val obj = json.optJSONObject("topic") ?: return null
            val topic = LobbyTopic().apply {
                title = obj.optString("title")
                titleIcon = obj.optString("titleIcon")
                // optBoolean gives false when the key is absent, so the true default holds only
                // for unparsed instances.
                hasAll = obj.optBoolean("hasAll")
            }
            // A type-1 item takes the current number without advancing it, so types 2, 1, 3 get 1,
            // 2, 2.
            var sortOrder = 1
            topic.items = obj.optJSONArray("list")?.mapJsonArray { item ->
                LobbyLabelItem.parse(item as JSONObject).apply {
                    this.sortOrder = sortOrder
                    // type 为 1 的项不占用排序位置
                    if (type != 1) sortOrder++
                }
            } as List<LobbyLabelItem>? ?: mutableListOf()
            return topic
        }
    }
}
