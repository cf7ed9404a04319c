// Stand-in for LiteAV's TXLivePusher: no camera or stream; a push to a URL is reported as begun.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private static final int EVENT_PUSH_BEGIN = 1002;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private TXLivePushConfig config;
    private TXCloudVideoView preview;
    private String url;
    private boolean pushing;
    private boolean paused;
    private boolean mute;
    private boolean frontCamera = true;
    private boolean screenCapture;
    private boolean bgmPaused;
    private String bgmPath;
    private int rotation;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    /**
     * All four levels are ignored and true is always returned. The LiteAV pusher applies this
     * beauty filter to the camera picture.
     */
    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        return true;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
    }

    /**
     * clearView is ignored here; only the stored view is dropped. In LiteAV, passing true also
     * clears the preview view.
     */
    public void stopCameraPreview(boolean clearView) {
        preview = null;
    }

    public void startScreenCapture() {
        screenCapture = true;
    }

    public void stopScreenCapture() {
        screenCapture = false;
    }

    public int startPusher(String pushUrl) {
        if (pushUrl == null || pushUrl.isEmpty()) {
            return -1;
        }
        url = pushUrl;
        pushing = true;
        paused = false;
        final Bundle bundle = new Bundle();
        bundle.putString("EVT_MSG", "push begin: " + pushUrl);
        handler.post(() -> {
            ITXLivePushListener l = listener;
            if (pushing && l != null) {
                l.onPushEvent(EVENT_PUSH_BEGIN, bundle);
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        url = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPushing() {
        return pushing;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void setRenderRotation(int rotation) {
        this.rotation = rotation;
    }

    public void playBGM(String path) {
        bgmPath = path;
        bgmPaused = false;
    }

    public void stopBGM() {
        bgmPath = null;
        bgmPaused = false;
    }

    public void pauseBGM() {
        bgmPaused = true;
    }

    public void resumeBGM() {
        bgmPaused = false;
    }
}
