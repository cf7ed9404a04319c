// Stand-in for LiteAV's TXLivePushConfig (live push settings).
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    int videoResolution;
    int videoBitrate;
    int hardwareAcceleration;
    boolean autoAdjustBitrate;
    int homeOrientation;
    int customModeType;
    int pauseFlag;
    int pauseTime;
    int pauseFps;
    Bitmap pauseImg;

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setCustomModeType(int type) {
        customModeType = type;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }
}
