/*
 * Told by a live PlayerView when the chat beside the video should hide or show, and when playing
 * starts, stops or fails.
 */
package com.tencent.gamehelper.video;

public interface PlayerListener {
    PlayerListener NO_OP = new PlayerListener() {
        @Override
        public void onHideChat() {
        }

        @Override
        public void onShowChat() {
        }

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onPlayError() {
        }
    };

    void onHideChat();

    void onShowChat();

    void onPlayStart();

    void onPlayStop();

    void onPlayError();
}
