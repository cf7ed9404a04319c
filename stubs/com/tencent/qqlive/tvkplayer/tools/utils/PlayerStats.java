// Stand-in for the TVK player's playback statistics: gathered per playback and written to the log when reported.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.util.Log;

public class PlayerStats {
    private static final String TAG = "TVKPlayerStats";

    private int decoderType;
    private long loadDuration;
    private long vinfoDuration;
    private long bufferDuration;
    private int bufferCount;
    private int videoJumpCount;
    private int audioJumpCount;
    private String errorCode = "";
    private String errorDetail = "";
    private int testId;
    private int definition;
    private int codecType;

    public void reset() {
        decoderType = 0;
        loadDuration = 0;
        vinfoDuration = 0;
        bufferDuration = 0;
        bufferCount = 0;
        videoJumpCount = 0;
        audioJumpCount = 0;
        errorCode = "";
        errorDetail = "";
        testId = 0;
        definition = 0;
        codecType = 0;
    }

    public void setDecoderType(int decoderType) { this.decoderType = decoderType; }
    public void setLoadDuration(long loadDuration) { this.loadDuration = loadDuration; }
    public void setVinfoDuration(long vinfoDuration) { this.vinfoDuration = vinfoDuration; }
    public void addBufferDuration(long duration) { bufferDuration += duration; }
    public void setBufferCount(int bufferCount) { this.bufferCount = bufferCount; }
    public void setVideoJumpCount(int videoJumpCount) { this.videoJumpCount = videoJumpCount; }
    public void setAudioJumpCount(int audioJumpCount) { this.audioJumpCount = audioJumpCount; }
    public void setTestId(int testId) { this.testId = testId; }
    public void setDefinition(int definition) { this.definition = definition; }
    public void setCodecType(int codecType) { this.codecType = codecType; }

    public void setError(String errorCode, String errorDetail) {
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }

    public void report(String guid) {
        Log.i(TAG, "guid=" + guid + " decoder=" + decoderType + " load=" + loadDuration + " vinfo=" + vinfoDuration
                + " buffer=" + bufferDuration + "/" + bufferCount + " jumps=" + videoJumpCount + "/" + audioJumpCount
                + " error=" + errorCode + " " + errorDetail + " testId=" + testId + " definition=" + definition
                + " codec=" + codecType);
    }
}
