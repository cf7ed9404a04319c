// Stand-in for the TVK player's Dolby Vision software rendering effect interface.
package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

public interface ITVKDolbyVisionSoftRenderFx extends ITVKVideoFx {
    void setDolbyVisionPQMode(int mode);
}
