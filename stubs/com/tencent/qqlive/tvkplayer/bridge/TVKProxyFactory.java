// Stand-in for the TVK player's proxy factory: TVKMediaPlayer players and TVKVideoView views.
package com.tencent.qqlive.tvkplayer.bridge;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.render.ITVKVideoViewBase;

public class TVKProxyFactory implements ITVKProxyFactory {
    @Override
    public ITVKVideoViewBase createVideoView(Context context) {
        return new TVKVideoView(context);
    }

    @Override
    public ITVKVideoViewBase createVideoView_Scroll(Context context) {
        return new TVKVideoView(context);
    }

    @Override
    public ITVKMediaPlayer createMediaPlayer(Context context, ITVKVideoViewBase videoView) {
        return new TVKMediaPlayer(context, videoView);
    }

    /** No capability query is offered: callers use their configured levels. */
    @Override
    public ITVKCapabilityQuery getCapabilityQuery() {
        return null;
    }
}
