/*
 * Emits a single param, key 505 set to 1, when the input params report an audio processor as
 * connected, and nothing otherwise; config and isNetFetched play no part.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.player.params;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音频处理回调
 */
class TVKOPAudioProcessCbBuilder implements ITVKOptionalParamBuilder {
    @Override
    @NonNull
    public List<TPOptionalParam> buildOptionalParamList(@NonNull TVKPlayerContext playerContext, boolean isNetFetched) {
        boolean enablePlayerAudioProcess = playerContext.getInputParam().isAudioProcessorConnected();
        if (enablePlayerAudioProcess) {
            TPOptionalParam optionalParam = new TPOptionalParam().buildLong(505, 1L);
            List<TPOptionalParam> agreedExkvParam = new ArrayList<>();
            agreedExkvParam.add(optionalParam);
            return agreedExkvParam;
        }
        // The shared empty list is immutable, so callers must not add to the result in this case.
        return Collections.emptyList();
    }
}
