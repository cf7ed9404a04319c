/*
 * Forwards data to Flutter under a string method name.
 */
package com.tencent.gamehelper.event;

public interface FlutterEventBridge {

    /**
     * 发送事件ID 通知flutter
     */
    void postEventIdToFlutter(String methodName, Object data);
}
