/*
 * The close button of a VideoCaptureLayout.
 */
package com.tencent.gamehelper.ui.moment.video;

public interface CloseListener {
    void onClose();
}
