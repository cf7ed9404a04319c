// Stand-in for the TVK player's live stream asset: a stream id and its channel id.
package com.tencent.qqlive.tvkplayer.api.asset;

public class TVKLiveSidAsset implements ITVKAsset {
    private final String sid;
    private final String chid;

    public TVKLiveSidAsset(String sid, String chid) {
        this.sid = sid;
        this.chid = chid;
    }

    public String getSid() {
        return sid;
    }

    public String getChid() {
        return chid;
    }

    @Override
    public int getAssetType() {
        return ASSET_TYPE_LIVE_SID;
    }
}
