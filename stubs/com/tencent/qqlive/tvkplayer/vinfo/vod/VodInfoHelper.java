// Stand-in for the TVK player's video-info completion: marks where the info came from.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKBaseInfo;

class VodInfoHelper {
    static void applyInfo(TVKVodVideoInfo videoInfo, TVKBaseInfo baseInfo, boolean fromCache) {
        if (videoInfo != null && fromCache) {
            videoInfo.setIsDocCached(true);
        }
    }
}
