/*
 * Callbacks that report how a share ended: cancelled, failed with a message, or completed.
 */
package com.tencent.gamehelper.share;

public interface ShareListener {

    void onCancel();
    void onError(String errorMsg);
    void onComplete();
}
