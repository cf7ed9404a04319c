/*
 * Callback for post-processing output. It receives a reset, a layout change given as an offset
 * plus FrameParams, and each produced frame with its timestamp. The nested holders use -1 as their
 * unset default and 0 for Index3.
 */
package com.tencent.qqlive.tvkplayer.postprocess.core;

// 后处理回调接口
public interface FxListener {

    void onReset();

    void onConfigChanged(int left, int top, FrameParams params);

    void onFrame(FrameData partsArr, long timestampUs);

    class FrameParams {
        public int left = -1;
        public int top = -1;
        public int right = -1;
        public int bottom = -1;

        public int flags = -1;
        public int mode = -1;
        public int cropLeft, cropRight, cropTop, cropBottom;

    }

    class Index3 {
        public int indexA = 0, indexB = 0, indexC = 0;
        public int profile, level, signalCompatibilityId;
    }

    class FrameData {
        public int streamIndex = -1;
        public byte[] data;
        public long timestampUs = -1;
        public long durationUs = -1;
        public long ptsMs, dtsMs;
        public int size;

        public Index3 info;
    }
}
