// Stand-in for the TVK player's blurred-background overlay effect interface.
package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

public interface ITVKGaussianBlurVideoOverlayFx extends ITVKVideoFx {
    void setBlurBackgroundSize(int width, int height);

    void setBlurRect(float x, float y, float width, float height);

    void setOverlayRect(float x, float y, float width, float height);
}
