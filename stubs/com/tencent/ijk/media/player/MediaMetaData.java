// Stand-in for the ijk player's media metadata (of a PlayerConfig); its callers read none of it.
package com.tencent.ijk.media.player;

public class MediaMetaData {
}
