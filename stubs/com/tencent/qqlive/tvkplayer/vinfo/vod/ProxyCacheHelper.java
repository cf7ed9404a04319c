// Stand-in for the TVK player's video-info request parameters. The video-info address comes from the setting (system property) "tvk.vinfo.url"; without it requests fail.
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.context.LogConfig2;

import java.util.HashMap;
import java.util.Map;

public class ProxyCacheHelper {
    private LogConfig2 logConfig;

    String getRequestUrl(boolean ipv6Fallback) {
        return System.getProperty("tvk.vinfo.url", "");
    }

    Map<String, String> getRequestParams(TVKVodVideoInfo videoInfo, int startClip, int endClip) {
        Map<String, String> params = new HashMap<>();
        params.put("vid", videoInfo == null || videoInfo.getVid() == null ? "" : videoInfo.getVid());
        params.put("startClip", String.valueOf(startClip));
        params.put("endClip", String.valueOf(endClip));
        return params;
    }

    Map<String, String> getRequestHeaders() {
        return new HashMap<>();
    }

    void setLogConfig(LogConfig2 logConfig) {
        this.logConfig = logConfig;
    }
}
