/*
 * Declares a sink for outgoing danmaku text with a style code, plus pause, resume and release, and
 * gives EMPTY as a no-op implementation callers can use in place of null.
 */
package com.tencent.gamehelper.video.uicontroller;

public interface DanmakuSender {
    void onDanmaku(String content, int m);

    void pause();

    void resume();

    void release();

    DanmakuSender EMPTY = new DanmakuSender() {
        @Override
        public void onDanmaku(String content, int m) {

        }

        @Override
        public void pause() {

        }

        @Override
        public void resume() {

        }

        @Override
        public void release() {

        }
    };
}
