// Stand-in for ThumbPlayer's TPSubtitleFrameBuffer: a subtitle drawn as a picture (RGBA planes).
package com.tencent.thumbplayer.api;

public class TPSubtitleFrameBuffer {
    private final byte[][] data;
    private final int srcWidth;
    private final int srcHeight;

    public TPSubtitleFrameBuffer(byte[][] data, int srcWidth, int srcHeight) {
        this.data = data;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
    }

    public byte[][] getData() {
        return data;
    }

    public int getSrcWidth() {
        return srcWidth;
    }

    public int getSrcHeight() {
        return srcHeight;
    }
}
