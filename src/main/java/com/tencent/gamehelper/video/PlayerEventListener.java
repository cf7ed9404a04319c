/*
 * Player event callbacks, with a shared EMPTY instance whose methods all do nothing.
 * SimplePlayerActivity registers one on its PlayerView and acts only on onCompletion, which moves
 * its PlaylistPlayer forward; the other methods stay empty there.
 */
package com.tencent.gamehelper.video;

public interface PlayerEventListener {
    PlayerEventListener EMPTY = new PlayerEventListener() {
        @Override
        public void onPlay() {

        }

        @Override
        public void onPause2() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onSeek() {

        }

        @Override
        public void onVideoPrepared() {

        }

        @Override
        public void onRetry() {

        }

        @Override
        public void onStop2() {

        }
    };

    void onPlay();

    void onPause2();

    void onCompletion();

    void onSeek();

    void onVideoPrepared();

    void onRetry();

    void onStop2();
}
