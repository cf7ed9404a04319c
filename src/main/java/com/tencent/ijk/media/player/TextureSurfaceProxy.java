/*
 * Wraps a PlayerControl so a SurfaceTexture can be attached, swapped or cleared while the base
 * class still only receives plain Surface objects. Once a texture is set, it takes precedence:
 * setSurfaceHolder is ignored and setSurface only records the surface locally. The proxy releases
 * any texture it holds when a new one replaces it or when release is called, either through the
 * optional SurfaceTextureManager or directly. Playback state, seeking and track info bypass the
 * base class and go straight to the wrapped player.
 */
package com.tencent.ijk.media.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * 代理播放器的Surface切换功能：设置和切换SurfaceTexture
 */
public class TextureSurfaceProxy extends MediaPlayerBase implements PlayerControl, SurfaceListener {

    private SurfaceTexture surfaceTexture;
    private SurfaceTextureManager textureReleaser;
    private boolean externalTexture; //是否是外置的texture
    /**
     * Either the Surface built from surfaceTexture or the last one passed to setSurface;
     * setSurfaceTexture reuses it instead of creating a new Surface unless it is null or was built
     * from an earlier texture.
     */
    private Surface surface;
    /** The Surface this proxy built from surfaceTexture, if any; owned and released here. */
    private Surface textureSurface;
    private PlayerControl player;

    public TextureSurfaceProxy(PlayerControl player) {
        super(player);
        this.player = player;
    }

    public PlayerControl getPlayer() {
        return player;
    }

    /**
     * Frees the held texture unless it is marked external, then drops the reference. When
     * textureReleaser was set, the texture is handed to it; otherwise it is released directly.
     * Does nothing when no texture is held.
     */
    public void releaseTexture() {
        if (surfaceTexture != null && !externalTexture) {
            if (textureReleaser != null) {
                textureReleaser.releaseSurfaceTexture(surfaceTexture);
            } else {
                surfaceTexture.release();
            }
            surfaceTexture = null;
        }
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        // This identity check is needed because releaseTexture below would otherwise free the very
        // texture that is being set again.
        if (surfaceTexture == texture) {
            return;
        }
        releaseTexture();
        surfaceTexture = texture;
        Surface previousTextureSurface = textureSurface;
        if (surface == previousTextureSurface) {
            surface = null;
        }
        textureSurface = null;

        if (texture == null) {
            surface = null;
            super.setSurface(null);
        } else {
            // A new Surface is only created when none is held; otherwise the held Surface is
            // handed to the base player.
            if (surface == null) {
                surface = new Surface(texture);
                textureSurface = surface;
            }
            super.setSurface(surface);
        }
        if (previousTextureSurface != null) {
            previousTextureSurface.release();
        }
    }

    @Override
    public void setSurfaceHolder(final SurfaceHolder sh) {
        // 已设置SurfaceTexture时忽略SurfaceHolder
        if (surfaceTexture == null) {
            super.setSurfaceHolder(sh);
        }
    }

    @Override
    public Surface getSurface() {
        return super.getSurface();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public int getPlaybackState() {
        return player.getPlaybackState();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public void release() {
        // The base player is released before the owned texture is freed.
        super.release();
        releaseTexture();
        if (textureSurface != null) {
            textureSurface.release();
            if (surface == textureSurface) {
                surface = null;
            }
            textureSurface = null;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // 已设置SurfaceTexture时只在本地持有
        if (surfaceTexture == null) {
            super.setSurface(surface);
        }
        // The surface is recorded even when it is not forwarded, so a later setSurfaceTexture
        // hands this same surface to the base player.
        this.surface = surface;
    }

    @Override
    public ArrayList getTrackInfo() {
        return player.getTrackInfo();
    }

    @Override
    public void setTextureReleaser(SurfaceTextureManager textureReleaser) {
        this.textureReleaser = textureReleaser;
    }
}
