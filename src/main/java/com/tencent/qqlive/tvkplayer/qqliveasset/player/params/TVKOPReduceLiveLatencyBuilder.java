/*
 * Turns per-video config map entries into live-latency reduction params for the player. Non-live
 * playback, and live info with stream value 2, get nothing. Otherwise the action string picks
 * between sending key 130 as 0, or key 130 as 1 plus the rate under key 131 when a valid rate is
 * given.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.utils.ByteUtils;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//用于加速直播延时的策略指定
public class TVKOPReduceLiveLatencyBuilder implements ITVKOptionalParamBuilder {
    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext mPlayerContext, boolean isNetFetched) {
        TVKPlayerVideoInfo playerVideoInfo = mPlayerContext.getInputParam().getPlayerVideoInfo();
        if ((playerVideoInfo == null) || !playerVideoInfo.isLivePlay()) {
            return Collections.emptyList();
        }
        TVKNetVideoInfo netVideoInfo = mPlayerContext.getRuntimeParam().getNetVideoInfo();
        // A null or non-live net video info fails instanceof, so it does not block the params.
        if ((netVideoInfo instanceof TVKLiveVideoInfo)
                && (((TVKLiveVideoInfo) netVideoInfo).getStream() == 2)) {
            return Collections.emptyList();
        }

        List<TPOptionalParam> orginalExkvParam = new ArrayList<>();
        String reduceActionStr = playerVideoInfo.getConfigMapValue("reduce_live_latency_action", "");
        if ("0".equals(reduceActionStr)) {
            orginalExkvParam.add(new TPOptionalParam().buildLong(130, 0));
        } else if ("1".equals(reduceActionStr)) {
            String speedUpRateStr = playerVideoInfo.getConfigMapValue("reduce_live_latency_speed_up_rate", "");
            // A rate missing from the map arrives as "" and is parsed with 0.0f passed as the
            // default.
            float speedUpRate = ByteUtils.parseFloat(speedUpRateStr, 0.0f);
            // Only rates above 1.0 count: "1.5" sends 130=1 and 131=1.5, while "1.0" sends neither
            // key, not even the action.
            if (speedUpRate > 1.0f) {
                orginalExkvParam.add(new TPOptionalParam().buildLong(130, 1));
                orginalExkvParam.add(new TPOptionalParam().buildFloat(131, speedUpRate));
            }
        }
        // Actions other than "0" and "1", including the empty default, return this list empty.
        return orginalExkvParam;
    }
}
