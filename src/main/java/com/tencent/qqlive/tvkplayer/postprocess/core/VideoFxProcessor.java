/*
 * Video effect processor that can draw to a display Surface, which may be null. It exposes a
 * SurfaceTexture that may also be null, takes the listener of its effect events, lists its current effects, and
 * has a release call.
 */
package com.tencent.qqlive.tvkplayer.postprocess.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.postprocess.ITVKVideoFxProcessor;
import com.tencent.qqlive.tvkplayer.api.postprocess.effect.video.ITVKVideoFx;
import com.tencent.qqlive.tvkplayer.postprocess.common.VideoFxEventListener;

import java.util.ArrayList;

public interface VideoFxProcessor extends ITVKVideoFxProcessor {

    void setSurface(@Nullable Surface displaySurface);

    @Nullable
    SurfaceTexture getSurfaceTexture();

    void process(@NonNull VideoFxEventListener listener);

    void release();

    ArrayList<ITVKVideoFx> getEffects();
}
