// Stand-in for the TVK player's subtitle output: what the subtitle plugin drives. The text renderer implements the first group and the picture renderer the second; each call of one group reaches the other renderer's counterpart.
package com.tencent.qqlive.tvkplayer.subtitle2;

import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.vinfo.TVKNetVideoInfo;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPSubtitleFrameBuffer;

public interface SubtitleOutput {
    void onSubtitleData(TPSubtitleData data);

    default void requestInitViews() {
        showView();
    }

    default void setVideoSize(int width, int height) {
        onVideoSizeChanged(width, height);
    }

    default void setView(ViewGroup view, boolean fullScreen) {
        attach(view, fullScreen);
    }

    default void setSubtitleTrack(TVKNetVideoInfo.SubTitle track) {
        setSubtitle(track);
    }

    default void renderFrameBuffer(TPSubtitleFrameBuffer buffer) {
        updateSubtitle(buffer);
    }

    default void setLanguage(String language) {
        setLang(language);
    }

    default void setDisplayMode(int mode) {
    }

    default void requestRefresh() {
        postLayout();
    }

    default void release() {
        hide();
    }

    default void setSubtitleTrack(int trackIndex) {
    }

    default void showView() {
        requestInitViews();
    }

    default void onVideoSizeChanged(int videoWidth, int videoHeight) {
        setVideoSize(videoWidth, videoHeight);
    }

    default void attach(ViewGroup viewGroup, boolean fullScreen) {
        setView(viewGroup, fullScreen);
    }

    default void setSubtitle(TVKNetVideoInfo.SubTitle subtitle) {
        setSubtitleTrack(subtitle);
    }

    default void updateSubtitle(TPSubtitleFrameBuffer frameBuffer) {
        renderFrameBuffer(frameBuffer);
    }

    default void setLang(String lang) {
        setLanguage(lang);
    }

    default void postLayout() {
        requestRefresh();
    }

    default void hide() {
        release();
    }
}
