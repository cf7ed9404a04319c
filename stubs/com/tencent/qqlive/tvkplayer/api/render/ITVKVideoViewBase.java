// Stand-in for the TVK player's ITVKVideoViewBase: the view a TVK player draws into, and its surface callbacks.
package com.tencent.qqlive.tvkplayer.api.render;

import android.view.Surface;
import android.view.ViewGroup;

public interface ITVKVideoViewBase {
    void addViewCallback(IVideoViewCallback callback);

    void removeViewCallback(IVideoViewCallback callback);

    Surface getSurface();

    ViewGroup getSubtitleView();

    interface IVideoViewCallback {
        void onSurfaceCreated(ITVKVideoViewBase videoViewBase, Surface surface);

        void onSurfaceChanged(ITVKVideoViewBase videoViewBase, Surface surface, int width, int height);

        void onSurfaceDestroyed(ITVKVideoViewBase videoViewBase, Surface surface);
    }
}
