// Stand-in for the ijk player's control interface: the surface, seek, state and track calls of a player.
package com.tencent.ijk.media.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public interface PlayerControl {
    void setSurface(Surface surface);

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    Surface getSurface();

    int getPlaybackState();

    void seekTo(int msec);

    void release();

    ArrayList getTrackInfo();
}
