/*
 * Builds download event parameters and sends them through ZTReport.reportEvent. reportSDKDownload
 * and reportSDKDownloadClick prepare a channel info and a starting map, then hand off to
 * reportDownload. reportDownload returns early when ZTSDK.isSwitch() is false; otherwise it copies
 * the item's fields in with updateDownloadMap and sets the action and error fields for the scene.
 * reportDownloadPart skips that check and always reports under "sdk_auto".
 */
package com.tencent.mna.ztsdk.report.module

import com.tencent.mna.ztsdk.api.ChannelInfoBuilder
import com.tencent.mna.ztsdk.api.DownloadItem
import com.tencent.mna.ztsdk.api.DownloadPartInfo
import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.report.ZTReport

fun reportDownload(scene:String, item: DownloadItem, action: Int, error: Int, channelInfo: ChannelInfoBuilder.ChannelInfo, extraParams:HashMap<String,String>?) {
    if (!ZTSDK.isSwitch()) {
        return
    }
    // A null map is replaced by a fresh one; a non-null map belongs to the caller and is changed
    // in place.
    val params = extraParams.takeIf { it != null } ?: kotlin.collections.HashMap<String,String>()
    // The match ignores case, so "APP" also takes the app branch.
    val isApp = scene.equals("app",true)
    // This runs before the action and error keys are set, so those keys always end up with the
    // values set below.
    updateDownloadMap(item, params)
    // In the app scene the main fields carry fixed values; the real ones go to the "_other" fields
    if (isApp) {
        params["download_action"] = "100"
        params["download_action_other"] = action.toString()
    } else {
        params["download_action"] = action.toString()
        params["download_action_other"] = action.toString()
    }
    // The error code is split the same way: scene "app" with error 5 gives errno "-100" and
    // error_other "5".
    if (isApp) {
        params["errno"] = "-100"
        params["error_other"] = error.toString()
    } else {
        params["errno"] = error.toString()
        params["error_other"] = error.toString()
    }

    // Only action 2 attaches the item's string form as "info".
    if (action == 2) {
        params["info"] = item.toString()
    }
    ZTReport.reportEvent(scene, "ztsdk_event_download", channelInfo, params)
}

/**
 * This is not gated by ZTSDK.isSwitch() and sends no channel info.
 */
fun reportDownloadPart(item: DownloadPartInfo, action: Int, error: Int, info:String) {
    val params = kotlin.collections.HashMap<String,String>()

    params["download_action"] = action.toString()
    params["download_action_desc"] = info
    params["info"] = item.toString()
    params["errno"] = error.toString()

    ZTReport.reportEvent("sdk_auto", "ztsdk_event_download_part", params)
}

fun reportSDKDownload(item: DownloadItem, action: Int, error: Int, info:String) {
    // The channel info is keyed by the item's actionKey, tagged with its extraInfo and stamped
    // with the current time.
    val channelInfo = ChannelInfoBuilder.getBuilder().primarykey(item.actionKey).tag(item.extraInfo).eventTime(System.currentTimeMillis()).build()
    val params = kotlin.collections.HashMap<String,String>()
    params["download_action_desc"] = info
    reportDownload("sdk_auto", item, action, error, channelInfo, params)
}

fun reportSDKDownloadClick(item: DownloadItem, channelInfo: ChannelInfoBuilder.ChannelInfo?, action: Int, info: String) {
    // A channel info passed by the caller is used as is; otherwise one is built from the item, as
    // in reportSDKDownload.
    val finalChannelInfo = channelInfo?: ChannelInfoBuilder.getBuilder().primarykey(item.actionKey).tag(item.extraInfo).eventTime(System.currentTimeMillis()).build()
    val params = kotlin.collections.HashMap<String,String>()
    params["download_action"] = action.toString()
    params["download_action_desc"] = info
    params["status"] = item.getStatus().toString()
    // Clicks always report error 0, and the scene "sdk" keeps the real action value in
    // download_action.
    reportDownload("sdk", item, action, 0, finalChannelInfo, params)
}

/**
 * Writes the item's values over any entries the caller already put under these keys.
 */
private fun updateDownloadMap(item: DownloadItem, params: HashMap<String, String>) {
    params["download_id"] = item.getDownloadID().toString()
    params["url"] = item.getDownloadURL().toString()
    params["length"] = item.getFileLength().toString()
    params["finished_before"] = item.getFinishedLengthBefore().toString()
    params["finished"] = item.getFinished().toString()
    params["status"] = item.getStatus().toString()
}
