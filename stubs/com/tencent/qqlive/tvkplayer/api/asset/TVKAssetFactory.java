// Stand-in for the TVK player's TVKAssetFactory.
package com.tencent.qqlive.tvkplayer.api.asset;

public class TVKAssetFactory {
    public static ITVKAsset createOnlineVodVidAsset(String vid, String cid) {
        return new TVKOnlineVodVidAsset(vid, cid);
    }

    public static ITVKAsset createLiveSidAsset(String sid, String chid) {
        return new TVKLiveSidAsset(sid, chid);
    }
}
