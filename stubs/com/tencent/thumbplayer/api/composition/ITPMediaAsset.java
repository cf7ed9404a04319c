// Stand-in for ThumbPlayer's ITPMediaAsset: a media source given to the player.
package com.tencent.thumbplayer.api.composition;

public interface ITPMediaAsset {
    String getUrl();
}
