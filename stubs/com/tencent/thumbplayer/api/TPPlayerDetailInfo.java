// Stand-in for ThumbPlayer's TPPlayerDetailInfo: a timed step of the player's start-up, reported as an info event.
package com.tencent.thumbplayer.api;

public class TPPlayerDetailInfo {
    public int type;
    public long timeSince1970Ms;
}
