/*
 * Parses a channel configuration JSON into an InfoChannels holder. Each top-level channel carries
 * its sub-channels, and each sub-channel is tagged with its parent's type, id and name. It also
 * reads the default channel id, the comment source and domain, and the last red-dot time. Missing
 * sections leave their defaults.
 */
package com.tencent.gamehelper.model

import com.tencent.common.util.ktx.forEachJson
import com.tencent.common.util.ktx.mapJsonArray
import org.json.JSONObject

class InfoChannels {
    @JvmField
    var channels = mutableListOf<Channel>()
    @JvmField
    var commentDomainValue: String? = null
    /**
     * Stays 0 when there is no "comment" object, and becomes -1 when the object lacks "source".
     */
    @JvmField
    var commentSourceValue = 0
    @JvmField
    var defaultChannelId: Long = 0
    @JvmField
    var lastRedDotTime = 0L

    companion object {
        @JvmStatic
        fun createWithJson(json: JSONObject): InfoChannels {
            val infoChannels = InfoChannels()
            val channelArr = json.optJSONArray("channels")
            infoChannels.defaultChannelId = json.optLong("defaultChan", 0)
            if (channelArr != null) {
                channelArr.forEachJson {
                    val ctl = Channel.parse(it as JSONObject)
                    // A channel without "subChannels" gets an empty list rather than null.
                    ctl.subChannels = it.optJSONArray("subChannels")?.mapJsonArray { subIt ->
                        val sub = Channel.parse(subIt as JSONObject)
                        sub.parenType = ctl.type
                        sub.parenChannelid = ctl.channelId.toString()
                        sub.parentChannelName = ctl.channelName
                        sub
                    }?.filterIsInstance<Channel>() ?: mutableListOf()
                    infoChannels.channels.add(ctl)
                }
            }
            val commentJo = json.optJSONObject("comment")
            if (commentJo != null) {
                infoChannels.commentSourceValue = commentJo.optInt("source", -1)
                var domain = commentJo.optString("domain")
                if (domain.startsWith("http://") || domain.startsWith("https://")) {
                    infoChannels.commentDomainValue = domain
                } else {
                    domain = "http://$domain"
                    infoChannels.commentDomainValue = domain
                }
            }
            infoChannels.lastRedDotTime = json.optLong("lastRedDotTime", 0)
            return infoChannels
        }
    }
}
