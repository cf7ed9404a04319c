// Stand-in for the TVK player's effect parameter sink: where an effect sends its settings.
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.TVKVideoFxType;

interface EffectParamSink {
    void addFxModel(ITVKVideoFx videoFx) throws IllegalStateException;

    void removeFx(ITVKVideoFx videoFx);

    void setFxParameter(TVKVideoFxType fxEffectType, String name, String value);
}
