/*
 * Interface that exposes a result code and a retry count.
 */
package com.tencent.gamehelper.netscene;

public interface SceneCodeSource {
    int getResultCode();
    int getRetryCount();
}
