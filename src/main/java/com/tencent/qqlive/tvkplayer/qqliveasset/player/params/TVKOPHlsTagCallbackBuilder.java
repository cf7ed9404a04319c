/*
 * Passes the comma-separated HLS tag list from config to the player as one queue-string param
 * under key 118, and returns nothing when the split yields no entries.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.ByteUtils;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/// 支持HLS TAG回调
class TVKOPHlsTagCallbackBuilder implements ITVKOptionalParamBuilder {
    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isNetFetched) {
        String tagPrefixes = TVKMediaPlayerConfig.PlayerConfig.live_hls_tag_array_list;
        // Each element of the split array becomes one queue entry, kept in array order.
        String[] splitString = ByteUtils.split(tagPrefixes, ",");
        if (splitString.length > 0) {
            TPOptionalParam tagListParam = new TPOptionalParam()
                    .buildQueueString(118, splitString);
            List<TPOptionalParam> optionalParams = new ArrayList<>();
            optionalParams.add(tagListParam);
            return optionalParams;
        }
        // Callers get the immutable shared empty list here, not a fresh ArrayList.
        return Collections.emptyList();
    }

}
