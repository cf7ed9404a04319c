/*
 * Preloads the image URLs a channel screen uses: banner icons of the current and parent channels,
 * the parent's background and sub-channel title pictures, and, for one channel type, a role icon
 * from the current channel's param JSON. execute runs these three steps in that order, using the
 * channels given at construction.
 */
package com.tencent.gamehelper.ui.main.preload

import com.tencent.bible.vangogh.ImageLoader2
import com.tencent.common.util.ktx.mapJsonArrayWithFlag
import com.tencent.gamehelper.model.Channel
import com.tencent.gamehelper.model.GameItem
import org.json.JSONException
import org.json.JSONObject

class PreloadChannelResTask(parentChannel: Channel, currentChannel: Channel) :
    PreloadChannelTask(parentChannel, currentChannel) {

    private val parentChannel: Channel = parentChannel
    private val currentChannel: Channel = currentChannel

    /**
     * Current-channel banners are preloaded before parent ones; a null banner array skips that
     * side.
     */
    private fun downloadBanners(parentChannel: Channel, currentChannel: Channel) {
        val left = currentChannel.banners?.mapJsonArrayWithFlag<String> {
            it.optString("icon")
        }
        val right = parentChannel.banners?.mapJsonArrayWithFlag<String> {
            it.optString("icon")
        }
        left?.forEach {
            preloadUrl(it)
        }
        right?.forEach {
            preloadUrl(it)
        }
    }

    private fun downloadChannelPics(parentChannel: Channel) {
        preloadUrl(parentChannel.bgPic)
        parentChannel.subChannels?.forEach {
            if (!it.titlePic.isNullOrEmpty()) {
                preloadUrl(it.titlePic)
            }
        }
    }

    private fun preloadUrl(url: String?) {
        if ((url?.length ?: 0) > 0) {
            ImageLoader2.preload(url!!, null)
        }
    }

    private fun downloadRoleIcon(currentChannel: Channel) {
        if (Channel.isDNFJob(currentChannel.type)) {
            // param is parsed as JSON; a missing roleIcon key gives an empty string, which
            // preloadUrl skips.
            preloadUrl(try { JSONObject(currentChannel.param).optString("roleIcon") } catch (e: JSONException) { null })
        }
    }

    /**
     * The game arguments are not read; only the stored channels drive the preloads.
     */
    override fun execute(cGame: GameItem, subGame: GameItem) {
        downloadBanners(parentChannel, currentChannel)
        downloadChannelPics(parentChannel)
        downloadRoleIcon(currentChannel)
    }
}
