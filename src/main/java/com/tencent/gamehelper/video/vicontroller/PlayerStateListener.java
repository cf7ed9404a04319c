/*
 * Told by VideoController after each playback state change it carries out: start, pause, resume,
 * restart, stop and release.
 */
package com.tencent.gamehelper.video.vicontroller;

public interface PlayerStateListener {
    PlayerStateListener NO_OP = new PlayerListenerAdapter();

    void onStart();

    void onPause();

    void onResume();

    void onRestart();

    void onStop();

    void onRelease();

    class PlayerListenerAdapter implements PlayerStateListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onRelease() {
        }
    }
}
