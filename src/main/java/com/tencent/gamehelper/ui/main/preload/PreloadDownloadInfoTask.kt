/*
 * Preloads game download info, but only for recommend channels. It requests download info through
 * GameDownloadManager and keeps just the first result, adding it to PreloadDataManager under the
 * GameDownloadInfo type.
 */
package com.tencent.gamehelper.ui.main.preload

import com.tencent.gamehelper.biz.information.preload.PreloadDataManager
import com.tencent.gamehelper.biz.information.preload.PreloadDataType
import com.tencent.gamehelper.model.Channel
import com.tencent.gamehelper.model.GameItem
import com.tencent.gamehelper.ui.information.InformationDataHelper
import com.tencent.gamehelper.view.downloadbutton.GameDownloadInfo
import com.tencent.gamehelper.view.downloadbutton.GameDownloadManager

class PreloadDownloadInfoTask(parentChannel: Channel, currentChannel: Channel) : PreloadChannelTask(parentChannel, currentChannel) {

    private val channel: Channel

    init {
        // The sub-channel is kept here because the base class holds its copy privately.
        channel = currentChannel
    }

    override fun execute(cGame: GameItem, subGame: GameItem) {
        if (InformationDataHelper.isRecommendChannel(channel)) {
            // A null or empty result stores nothing, and entries after the first are dropped.
            GameDownloadManager.getInstance().requestGameDownloadInfoForScene(
                "201",
                null
            ) { downloadInfos: List<*>? ->
                // 这里只预取第一个存入
                (downloadInfos?.firstOrNull() as? GameDownloadInfo)?.let { downloadInfo ->
                    PreloadDataManager.addPreloadResult(PreloadDataType.GameDownloadInfo.toString(), downloadInfo)
                }
            }
        }
    }

}
