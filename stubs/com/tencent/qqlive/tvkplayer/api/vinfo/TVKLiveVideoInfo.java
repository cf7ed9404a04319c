// Stand-in for the TVK player's live video info: the stream kind of a live channel.
package com.tencent.qqlive.tvkplayer.api.vinfo;

public class TVKLiveVideoInfo extends TVKNetVideoInfo {
    private int stream;

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }
}
