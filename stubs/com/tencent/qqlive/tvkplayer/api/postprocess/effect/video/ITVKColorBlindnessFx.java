// Stand-in for the TVK player's colour-blindness effect interface.
package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

public interface ITVKColorBlindnessFx extends ITVKVideoFx {
    void setColorBlindMode(String mode);
}
