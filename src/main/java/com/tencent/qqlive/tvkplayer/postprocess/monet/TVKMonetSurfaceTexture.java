/*
 * Turns FxListener callbacks into parameters on a Monet MonetSurfaceTexture. A config change sets
 * the size and crop, each frame pushes a timed video packet, and a reset adds a codec-flush flag.
 * Two static helpers convert the frame data and crop values into Monet builder objects.
 */
package com.tencent.qqlive.tvkplayer.postprocess.monet;

import android.graphics.SurfaceTexture;

import androidx.annotation.Nullable;

import com.tencent.monet.api.inputstream.MonetDolbyVisionInfo;
import com.tencent.monet.api.inputstream.MonetSurfaceTexture;
import com.tencent.monet.api.inputstream.MonetTextureCropInfo;
import com.tencent.monet.api.inputstream.MonetVideoPacket;
import com.tencent.qqlive.tvkplayer.postprocess.core.FxListener;

public class TVKMonetSurfaceTexture implements FxListener {

    /**
     * Per instance, so each instance keeps the value passed to its own constructor.
     */
    private boolean cropDisabled;
    private MonetSurfaceTexture surfaceTexture = null;

    public TVKMonetSurfaceTexture(SurfaceTexture surfaceTexture, boolean cropDisabled) {
        this.cropDisabled = cropDisabled;
        this.surfaceTexture = surfaceTexture instanceof MonetSurfaceTexture ? (MonetSurfaceTexture) surfaceTexture : null;
    }

    @Override
    public void onConfigChanged(int width, int height, FrameParams params) {
        // Nothing is applied while surfaceTexture is null.
        if (surfaceTexture == null) {
            return;
        }

        surfaceTexture.width(width);
        surfaceTexture.height(height);
        // With crop disabled, the crop info is cleared to null rather than left at its last value.
        if (!cropDisabled) {
            surfaceTexture.textureCropInfo(toMonetCrop(params));
        } else {
            surfaceTexture.textureCropInfo(null);
        }
    }

    @Override
    public void onFrame(FrameData frameData, long timeUs) {
        // The packet is keyed by timeUs, in microseconds, while the packet itself carries pts and
        // dts in milliseconds.
        surfaceTexture.pushTimedParameter("ParamKeyVideoPacket",
                timeUs, toMonetPacket(frameData));
    }

    @Override
    public void onReset() {
        surfaceTexture.addParameter("ParamKeyCodecFlush", true);
    }

    @Nullable
    private static MonetTextureCropInfo toMonetCrop(FxListener.FrameParams frameParams) {
        // Null params give null crop info, which has the same effect as crop being disabled.
        if (frameParams == null) {
            return null;
        }
        // Arguments are passed in left, right, top, bottom order.
        return new MonetTextureCropInfo(frameParams.cropLeft, frameParams.cropRight,
                frameParams.cropTop, frameParams.cropBottom);
    }

    private static MonetVideoPacket toMonetPacket(FxListener.FrameData frameData) {
        // A null frame yields a null packet, which onFrame still pushes.
        if (frameData == null) {
            return null;
        }
        // frameData.info must be non-null here; its profile, level and signal compatibility id are
        // copied into the packet's MonetDolbyVisionInfo.
        MonetDolbyVisionInfo dolbyVisionInfo = new MonetDolbyVisionInfo.Builder()
                .setProfile(frameData.info.profile)
                .setLevel(frameData.info.level)
                .setSignalCompatibilityId(frameData.info.signalCompatibilityId)
                .build();
        return new MonetVideoPacket.Builder()
                .setPtsMs(frameData.ptsMs)
                .setDtsMs(frameData.dtsMs)
                .setSize(frameData.size)
                .setDolbyVisionInfo(dolbyVisionInfo)
                .setData(frameData.data)
                .build();
    }
}
