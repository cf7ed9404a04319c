/*
 * Single onStart callback with a shared no-op EMPTY instance.
 */
package com.tencent.gamehelper.video;

public interface VideoStartListener {
    VideoStartListener NO_OP = new VideoStartListener() {
        @Override
        public void onStart() {

        }
    };
    void onStart();
}
