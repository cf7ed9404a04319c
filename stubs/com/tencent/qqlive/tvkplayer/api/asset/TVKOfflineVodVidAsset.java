// Stand-in for the TVK player's downloaded video asset: a video id and its collection id.
package com.tencent.qqlive.tvkplayer.api.asset;

public class TVKOfflineVodVidAsset implements ITVKAsset {
    private final String vid;
    private final String cid;

    public TVKOfflineVodVidAsset(String vid, String cid) {
        this.vid = vid;
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    /** 0 for a whole downloaded file. */
    public int getOfflineType() {
        return 0;
    }

    public String getCid() {
        return cid;
    }

    @Override
    public int getAssetType() {
        return ASSET_TYPE_OFFLINE_VOD_VID;
    }
}
