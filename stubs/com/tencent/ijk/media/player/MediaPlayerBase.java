// Stand-in for the ijk player's base wrapper: hands each control call on to the wrapped player.
package com.tencent.ijk.media.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public abstract class MediaPlayerBase implements PlayerControl {
    private final PlayerControl inner;

    protected MediaPlayerBase(PlayerControl inner) {
        this.inner = inner;
    }

    @Override
    public void setSurface(Surface surface) {
        inner.setSurface(surface);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        inner.setSurfaceHolder(surfaceHolder);
    }

    @Override
    public Surface getSurface() {
        return inner.getSurface();
    }

    @Override
    public int getPlaybackState() {
        return inner.getPlaybackState();
    }

    @Override
    public void seekTo(int msec) {
        inner.seekTo(msec);
    }

    @Override
    public void release() {
        inner.release();
    }

    @Override
    public ArrayList getTrackInfo() {
        return inner.getTrackInfo();
    }
}
