// Stand-in for the TVK player's ITVKCustomizedCapability: capability levels an app sets by codec, DRM or effect type.
package com.tencent.qqlive.tvkplayer.api;

import java.util.Map;

public interface ITVKCustomizedCapability {
    Map<Integer, Integer> getVideoCodecCapabilityMap();

    Map<Integer, Integer> getHighQualityVideoCapabilityMap();

    Map<Integer, Integer> getAudioEffectCapabilityMap();

    Map<Integer, Integer> getDrmCapabilityMap();
}
