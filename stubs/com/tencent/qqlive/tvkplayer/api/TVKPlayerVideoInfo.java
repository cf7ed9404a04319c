// Stand-in for the TVK player's TVKPlayerVideoInfo: the asset to play and the caller's settings for it.
package com.tencent.qqlive.tvkplayer.api;

import com.tencent.qqlive.tvkplayer.api.asset.ITVKAsset;

import java.util.HashMap;
import java.util.Map;

public class TVKPlayerVideoInfo {
    private final ITVKAsset asset;
    private final Map<String, String> configMap = new HashMap<>();
    private int bizId;

    public TVKPlayerVideoInfo(ITVKAsset asset) {
        this.asset = asset;
    }

    public ITVKAsset getAsset() {
        return asset;
    }

    public int getBizId() {
        return bizId;
    }

    public void addConfigMap(String key, String value) {
        configMap.put(key, value);
    }

    public String getConfigMapValue(String key, String defaultValue) {
        String value = configMap.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean isLivePlay() {
        return asset != null && asset.getAssetType() == ITVKAsset.ASSET_TYPE_LIVE_SID;
    }

    public boolean isVodPlay() {
        return asset != null && !isLivePlay();
    }
}
