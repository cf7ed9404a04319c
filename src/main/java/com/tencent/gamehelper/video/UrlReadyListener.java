/*
 * Callback that receives a ready URL string, with a shared no-op EMPTY instance.
 */
package com.tencent.gamehelper.video;

public interface UrlReadyListener {
    UrlReadyListener NO_OP = new UrlReadyListener() {
        @Override
        public void onUrlReady(String url) {

        }
    };
    void onUrlReady(String url);
}
