/*
 * The two answers a VideoCaptureLayout offers once a recording has ended.
 */
package com.tencent.gamehelper.ui.moment.video;

public interface ConfirmListener {
    void cancel();

    void confirm();
}
