// Stand-in for the TVK player's VR (panorama) effect interface.
package com.tencent.qqlive.tvkplayer.api.postprocess.effect.video;

import java.util.Map;

public interface ITVKVRFx extends ITVKVideoFx {
    void setVRConfig(Map<String, String> config) throws IllegalStateException;

    void doRotate(float x, float y, float z) throws IllegalStateException;

    void setVrViewPattern(int viewPattern) throws IllegalStateException;
}
