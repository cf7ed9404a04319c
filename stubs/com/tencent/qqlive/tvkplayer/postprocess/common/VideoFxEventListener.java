// Stand-in for the TVK player's video effect event listener.
package com.tencent.qqlive.tvkplayer.postprocess.common;

public interface VideoFxEventListener {
    void onVideoFxFatal(int errorCode, String msg, Object extra);

    void onVideoFxWarning(int errorCode, String msg, Object extra);
}
