// Stand-in for LiteAV's TXLivePlayer: no stream is decoded; playing a URL reports its first frame.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private static final int EVENT_FIRST_FRAME = 2003;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private TXCloudVideoView view;
    private int renderMode;
    private int rotation;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public int startPlay(String playUrl, int playType) {
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        playing = true;
        final Bundle bundle = new Bundle();
        bundle.putString("EVT_MSG", "first frame: " + playUrl);
        handler.post(() -> {
            ITXLivePlayListener l = listener;
            if (playing && l != null) {
                l.onPlayEvent(EVENT_FIRST_FRAME, bundle);
            }
        });
        return 0;
    }

    /**
     * clearLastFrame is ignored here, because this stub never draws a frame. In LiteAV, passing
     * true clears the last shown frame from the player view.
     */
    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }
}
