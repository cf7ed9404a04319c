/*
 * Builds the download primary key from GameDownloadInfo through PrimaryKeyBuilder and reads the
 * source id. A null info gives an empty string from both. The scene id comes from ztsdkSceneId and
 * falls back to defSceneId when that is null.
 */
package com.tencent.gamehelper.view.downloadbutton

import com.tencent.mna.ztsdk.api.PrimaryKeyBuilder

/**
 * Helpers for download primary key assembly and source ids.
 */
class DownloadKeys {
    companion object {
        fun buildPrimaryKey(info: GameDownloadInfo?, adid: String?, defSceneId: String?, sceneType: String?):String{
            info?: return ""
            return PrimaryKeyBuilder.getBuilder()
                .adid(adid).adPlat(info.adPlat).schannel(info.schannel)
                .packageName(info.andPkg).gameAppid(info.hawkAppId)
                .apkVersion(info.andVersion).apkChannel(info.hawkChanId)
                .sceneID(info.ztsdkSceneId ?: defSceneId).sceneType(sceneType).flowid(info.flowId)
                .url(info.andDownUrl).build()
        }

        fun getUserType(info: GameDownloadInfo?): String {
            return info?.userType ?: ""
        }
    }
}
