// Stand-in for the TVK player's position transforms: start and end positions moved past ads embedded in the stream (none here).
package com.tencent.qqlive.tvkplayer.qqliveasset.common;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;

public class TVKPositionTransformUtils {
    public static long dealStartPosWhenHasEmbeddedAd(long startPositionMs, TVKNetVideoInfo netVideoInfo) {
        return startPositionMs;
    }

    public static long dealEndPosWhenHasEmbeddedAd(long skipEndPositionMs, TVKNetVideoInfo netVideoInfo) {
        return skipEndPositionMs;
    }
}
