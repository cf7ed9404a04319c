// Stand-in for the TVK player's video view: a SurfaceView in a frame, telling its callbacks about the surface.
package com.tencent.qqlive.tvkplayer.bridge;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.api.render.ITVKVideoViewBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TVKVideoView extends FrameLayout implements ITVKVideoViewBase {
    private final List<IVideoViewCallback> callbacks = new CopyOnWriteArrayList<>();
    private Surface surface;
    private final FrameLayout subtitleView;

    public TVKVideoView(Context context) {
        super(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder.getSurface();
                for (IVideoViewCallback callback : callbacks) {
                    callback.onSurfaceCreated(TVKVideoView.this, surface);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                surface = holder.getSurface();
                for (IVideoViewCallback callback : callbacks) {
                    callback.onSurfaceChanged(TVKVideoView.this, surface, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Surface old = surface;
                surface = null;
                for (IVideoViewCallback callback : callbacks) {
                    callback.onSurfaceDestroyed(TVKVideoView.this, old);
                }
            }
        });
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subtitleView = new FrameLayout(context);
        addView(subtitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addViewCallback(IVideoViewCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeViewCallback(IVideoViewCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public ViewGroup getSubtitleView() {
        return subtitleView;
    }
}
