/*
 * Single onClose callback; SimplePlayerActivity passes one to PlayerView as its error listener.
 */
package com.tencent.gamehelper.video;

public interface CloseListener {
    CloseListener NO_OP = new CloseListener() {
        @Override
        public void onClose() {

        }
    };
    void onClose();
}
