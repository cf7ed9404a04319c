/*
 * A transparent SurfaceView that takes the video's size and scale mode and measures itself to
 * match the video picture. That way a subtitle bitmap stretched over the whole surface lines up
 * with the video. setVideoParams stores the values and requests a layout, which runs onMeasure.
 */
package com.tencent.qqlive.tvkplayer.subtitle2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SubtitleSurfaceView extends SurfaceView {

    private int videoWidth;
    private int videoHeight;
    private boolean surfaceReady = false;

    private int scaleMode;

    public void setVideoParams(int videoWidth, int videoHeight, int scaleMode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.scaleMode = scaleMode;

        // The new layout runs onMeasure again with the new values.
        requestLayout();
    }

    private void configureSurface() {
        // TRANSLUCENT lets transparent pixels show the video beneath. The media-overlay z-order is
        // turned on only below API level O.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setZOrderMediaOverlay(false);
        } else {
            setZOrderMediaOverlay(true);
        }
    }

    public SubtitleSurfaceView(Context context) {
        super(context);
        configureSurface();
        getHolder().addCallback(surfaceCallback);
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        }

        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;

        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
        }
    };


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until both video sizes are positive, the standard SurfaceView measurement is used.
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            // getDefaultSize returns the size from the spec, or the video size when the spec is
            // UNSPECIFIED.
            int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
            int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
            float scale = 1f;
            if (this.scaleMode == 2) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (this.scaleMode == 6) {
                if (this.videoWidth * height > this.videoHeight * width) {
                    height = this.videoHeight * width / this.videoWidth;
                } else if (this.videoWidth * height < this.videoHeight * width) {
                    width = this.videoWidth * height / this.videoHeight;
                    // Example: a 1920x1080 video in 1000x400 makes width 1920*400/1080 = 711.
                    // scale stays 1, so the result is 711x400.
                }
            } else if (this.scaleMode == 1) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // fit the video's aspect ratio inside the available size
                if (this.videoWidth * height > this.videoHeight * width) {
                    // Example: a 1920x1080 video in 1000x1000 makes height 1080*1000/1920 = 562,
                    // so the result is 1000x562.
                    height = this.videoHeight * width / this.videoWidth;

                } else if (this.videoWidth * height < this.videoHeight * width) {
                    width = this.videoWidth * height / this.videoHeight;
                }
            }
            setMeasuredDimension((int) (width * scale), (int) (height * scale));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
