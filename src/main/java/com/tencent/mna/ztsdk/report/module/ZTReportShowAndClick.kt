/*
 * Thin wrappers that forward to ZTReport.reportAction; the click and show helpers fix the scene to
 * "app" and set their event names.
 */
package com.tencent.mna.ztsdk.report.module

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.report.ZTReport

/**
 * Scene, event name and map are passed through unchanged.
 */
fun reportAction(eventScene: String, eventName: String, channelInfo: ChannelInfoBuilder.ChannelInfo?, dataMap: HashMap<String, String>?) {
    ZTReport.reportAction(eventScene, eventName, channelInfo, dataMap)
}

fun reportClickEvent(channelInfo: ChannelInfoBuilder.ChannelInfo, dataMap: HashMap<String,String>?) {
    ZTReport.reportAction("app", "ztsdk_event_click", channelInfo, dataMap)
}

fun reportShowEvent(channelInfo: ChannelInfoBuilder.ChannelInfo, dataMap: HashMap<String,String>?){
    ZTReport.reportAction("app", "ztsdk_event_show", channelInfo, dataMap)
}
