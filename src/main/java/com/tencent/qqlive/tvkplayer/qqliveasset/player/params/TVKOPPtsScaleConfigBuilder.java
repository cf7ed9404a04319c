/*
 * Sends a single boolean param, key 222 set to true, when the new PTS scale strategy is enabled in
 * config, and an empty list otherwise.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TVKOPPtsScaleConfigBuilder implements ITVKOptionalParamBuilder {
    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext mPlayerContext, boolean isNetFetched) {
        // Only the config switch matters; the context and isNetFetched are ignored, so every call
        // gives the same result until the config changes.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_new_pts_scale_strategy) {
            List<TPOptionalParam> orginalExkvParam = new ArrayList<>();
            orginalExkvParam.add(new TPOptionalParam().buildBoolean(222, true));
            return orginalExkvParam;
        }
        return Collections.emptyList();
    }
}
