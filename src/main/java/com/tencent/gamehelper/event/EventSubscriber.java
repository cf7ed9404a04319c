/*
 * Subscriber contract whose single callback receives only the payload object, not its EventId.
 */
package com.tencent.gamehelper.event;

public interface EventSubscriber extends BaseEventHandler {
    void onEvent(Object obj);
}
