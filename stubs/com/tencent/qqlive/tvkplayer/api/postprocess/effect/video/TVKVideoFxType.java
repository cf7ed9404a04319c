// Stand-in for the TVK player's video effect kinds.
package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

public enum TVKVideoFxType {
    EFFECT_COLOR_BLINDNESS,
    EFFECT_DOLBY_VISION_SOFT_RENDER,
    EFFECT_GAUSSIAN_BLUR_VIDEO_OVERLAY,
    EFFECT_VR
}
