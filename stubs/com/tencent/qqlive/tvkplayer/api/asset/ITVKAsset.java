// Stand-in for the TVK player's ITVKAsset: what is to be played.
package com.tencent.qqlive.tvkplayer.api.asset;

public interface ITVKAsset {
    int ASSET_TYPE_ONLINE_VOD_VID = 1;
    int ASSET_TYPE_OFFLINE_VOD_VID = 2;
    int ASSET_TYPE_LIVE_SID = 5;
    int ASSET_TYPE_URL = 6;

    int getAssetType();
}
