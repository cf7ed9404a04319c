/*
 * What a player layout asks of its host (PlayerView): full-screen changes, start, back, close, and a
 * fresh play URL. The layouts name some actions in other words (goBack, close, refreshUrl,
 * backToSmallScreen...); those lead to the same host action. Actions the host does not take (speed,
 * next, share, avatar) do nothing unless a host overrides them.
 */
package com.tencent.gamehelper.video.uicontroller;

import com.tencent.gamehelper.netscene.SceneResultListener;

public interface InfoActionListener {

    /** A listener that does nothing; the layouts start with it until a host is set. */
    InfoActionListener EMPTY = new InfoActionListener() {
    };
    InfoActionListener NONE = EMPTY;
    InfoActionListener DEFAULT = EMPTY;

    default void onEnterFullScreen() {
    }

    default void onExitFullScreen() {
    }

    default void onStartRequested() {
    }

    default void onBack() {
    }

    default void onClose() {
    }

    default void requestPlayUrl(SceneResultListener listener) {
    }

    default void goBack() {
        onBack();
    }

    default void close() {
        onClose();
    }

    default void backToSmallScreen() {
        onExitFullScreen();
    }

    default void onBackSmall() {
        onExitFullScreen();
    }

    default void closeSmall() {
        onExitFullScreen();
    }

    default void onScale() {
        onEnterFullScreen();
    }

    default void refreshUrl(SceneResultListener listener) {
        requestPlayUrl(listener);
    }

    default void refreshVideoUrl(SceneResultListener listener) {
        requestPlayUrl(listener);
    }

    default void onSpeed() {
    }

    default void onNext() {
    }

    default void onNextClick() {
        onNext();
    }

    default void share() {
    }

    default void onShare() {
        share();
    }

    default void onAvatar() {
    }
}
