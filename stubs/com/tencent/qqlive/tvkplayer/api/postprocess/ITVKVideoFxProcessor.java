// Stand-in for the TVK player's video effect processor interface.
package com.tencent.qqlive.tvkplayer.api.postprocess;

import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;

public interface ITVKVideoFxProcessor {
    void addFxModel(ITVKVideoFx videoFx) throws IllegalStateException;

    void removeFx(ITVKVideoFx videoFx);
}
