// Stand-in for the TVK player's video-info request interface and its states.
package com.tencent.qqlive.tvkplayer.vinfo.apiinner;

public interface ITVKCGIRequestBase {
    enum RequestState {
        STATE_IDLE,
        STATE_RUNNING,
        STATE_CANCELED
    }

    void start();

    void cancel();
}
