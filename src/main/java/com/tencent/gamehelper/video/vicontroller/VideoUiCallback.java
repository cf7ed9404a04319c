/*
 * Defines the on-screen events a player backend raises toward the view layer: notices, a loading
 * indicator, prepared and complete signals, and sending danmaku. NO_OP is a shared do-nothing
 * instance used as the default, so callers never check for null. VideoUiCallbackAdapter lets a
 * listener override only the events it needs.
 */
package com.tencent.gamehelper.video.vicontroller;

public interface VideoUiCallback {
    public static final VideoUiCallback NO_OP = new VideoUiCallback() {
        @Override
        public void showNoticeInScreen(int action, String text) {
        }

        @Override
        public void showNoticeInScreen(String description) {
        }

        @Override
        public void hideNoticeInScreen() {
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void showLoadingInScreen() {
        }

        @Override
        public void sendDanmaku(String danmu) {
        }
    };

    /**
     * The int variant carries an action code with the text, and TVKManager passes 2 for load
     * errors.
     */
    void showNoticeInScreen(int action, String text);

    void showNoticeInScreen(String description);

    void hideNoticeInScreen();

    void onPrepared();

    void onComplete();

    void showLoadingInScreen();

    void sendDanmaku(String danmu);

    class VideoUiCallbackAdapter implements VideoUiCallback {

        @Override
        public void showNoticeInScreen(int action, String text) {

        }

        @Override
        public void showNoticeInScreen(String description) {

        }

        @Override
        public void hideNoticeInScreen() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void showLoadingInScreen() {

        }

        @Override
        public void sendDanmaku(String danmu) {

        }

        /**
         * This method is not part of the interface, so it can only be called through an
         * adapter-typed reference.
         */
        public void toggleView() {

        }
    }
}
