/*
 * Mutable holder for one audio frame, with sample buffers, sample format, stream index, timing
 * fields and named extra long values.
 */
package com.tencent.qqlive.tvkplayer.postprocess.core;

import java.util.HashMap;

// 音频帧数据
public class AudioFrame {

    public byte[][] samples;

    public int bitsPerSample;
    public int channels;
    public int frameCount;
    public int[] channelLengths;

    public int streamIndex;
    public long positionUs;
    public long pts;
    public HashMap<String, Long> extras;
}
