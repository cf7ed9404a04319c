/*
 * Packs the playback state of a video popped from a list into a JSON object. It posts that object
 * as an ON_INFO_VIDEO_LIST_POP event through EventCenter.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.native_channel.NativePlugin.MethodCall2

import org.json.JSONException
import org.json.JSONObject

internal object VideoListPopHandler : (MethodCall2) -> Unit {
    override fun invoke(methodCall: MethodCall2) {
        val vid = methodCall.getArgument("vid") as String?
        val url = methodCall.getArgument("url") as String?
        val position = methodCall.getLong("position")
        val duration = methodCall.getLong("duration")
        val isPlaying = methodCall.getBoolean("isPlaying")
        val isEnd = methodCall.getBoolean("isEnd")
        try {
            // With org.json, putting a null vid or url leaves that key out of the object rather
            // than storing null.
            val data = JSONObject().apply {
                put("vid", vid)
                put("url", url)
                put("position", position)
                put("duration", duration)
                put("isPlaying", isPlaying)
                put("isEnd", isEnd)
            }
            EventCenter.getInstance().postEventWithData(EventId.ON_INFO_VIDEO_LIST_POP, data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
