// Stand-in for the TVK player's video-info parser: no video-info format is known here, so every answer is reported as unreadable (parse result 1, error 1).
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;

public class VkeyDataParser {
    static final int PARSE_UNKNOWN_FORMAT = 1;

    TVKGetVkeyData parse(String xml, TVKVodVideoInfo videoInfo) {
        return new TVKGetVkeyData(PARSE_UNKNOWN_FORMAT, new VinfoErrorResult(PARSE_UNKNOWN_FORMAT, 0, "unknown video info format"));
    }

    VodRequestErrorState parse(String xml) {
        VodRequestErrorState state = new VodRequestErrorState();
        state.setErrorCode(PARSE_UNKNOWN_FORMAT);
        state.setErrorInfo(new VinfoErrorResult(PARSE_UNKNOWN_FORMAT, 0, "unknown video info format"));
        return state;
    }
}
