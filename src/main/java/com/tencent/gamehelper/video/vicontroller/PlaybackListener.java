/*
 * Reports playback events from a backend to its owner: seek done, completion, errors, arrival of
 * network video info and definition switches. NO_OP is one shared adapter instance, and the
 * adapter lets implementors override only what they need.
 */
package com.tencent.gamehelper.video.vicontroller;

public interface PlaybackListener {
    public static final PlaybackListener NO_OP = new PlaybackListenerAdapter();

    void OnSeekComplete();

    void onCompletion();

    void onError(int action, String errorDescription);

    void onNetVideoInfo();

    void onSwitchDefinition(String definition);

    public static class PlaybackListenerAdapter implements PlaybackListener {
        @Override
        public void OnSeekComplete() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onError(int action, String errorDescription) {

        }

        @Override
        public void onNetVideoInfo() {

        }

        @Override
        public void onSwitchDefinition(String definition) {

        }
    }
}
