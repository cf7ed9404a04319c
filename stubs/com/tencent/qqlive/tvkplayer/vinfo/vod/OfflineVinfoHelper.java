// Stand-in for the TVK player's offline video-info helper: there are no downloaded videos here.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.context.LogConfig2;

public class OfflineVinfoHelper {
    private final String vid;
    private LogConfig2 logConfig;

    public OfflineVinfoHelper(String vid) {
        this.vid = vid;
    }

    String getVid() {
        return vid;
    }

    boolean isOfflineVideo() {
        return false;
    }

    String getOfflineVinfoXml() {
        return "";
    }

    String queryOfflineVinfo(TVKVodVideoInfo videoInfo) {
        return "";
    }

    String queryOfflineVinfoBackup(TVKVodVideoInfo videoInfo) {
        return "";
    }

    void setLogConfig(LogConfig2 logConfig) {
        this.logConfig = logConfig;
    }
}
