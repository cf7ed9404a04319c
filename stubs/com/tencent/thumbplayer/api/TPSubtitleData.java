// Stand-in for ThumbPlayer's TPSubtitleData: a subtitle text line.
package com.tencent.thumbplayer.api;

public class TPSubtitleData {
    public String subtitleData;
    public long startPositionMs;
}
