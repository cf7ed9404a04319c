// Stand-in for the TVK player's online video asset: a video id and its collection id.
package com.tencent.qqlive.tvkplayer.api.asset;

public class TVKOnlineVodVidAsset implements ITVKAsset {
    private final String vid;
    private final String cid;

    public TVKOnlineVodVidAsset(String vid, String cid) {
        this.vid = vid;
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public String getCid() {
        return cid;
    }

    @Override
    public int getAssetType() {
        return ASSET_TYPE_ONLINE_VOD_VID;
    }
}
