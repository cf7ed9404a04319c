// Stand-in for the TVK player's default capabilities: no per-type levels are known here, so callers fall back to their defaults.
package com.tencent.qqlive.tvkplayer.capability;

import java.util.HashMap;
import java.util.Map;

class DefaultCapability {
    private final Map<Integer, Integer> videoCodecCapabilityMap = new HashMap<>();
    private final Map<Integer, Integer> highQualityVideoCapabilityMap = new HashMap<>();
    private final Map<Integer, Integer> audioEffectCapabilityMap = new HashMap<>();
    private boolean initialized;

    boolean isInitialized() {
        return initialized;
    }

    void init() {
        initialized = true;
    }

    void release() {
        videoCodecCapabilityMap.clear();
        highQualityVideoCapabilityMap.clear();
        audioEffectCapabilityMap.clear();
        initialized = false;
    }

    Map<Integer, Integer> getVideoCodecCapabilityMap() {
        return videoCodecCapabilityMap;
    }

    Map<Integer, Integer> getHighQualityVideoCapabilityMap() {
        return highQualityVideoCapabilityMap;
    }

    Map<Integer, Integer> getAudioEffectCapabilityMap() {
        return audioEffectCapabilityMap;
    }
}
