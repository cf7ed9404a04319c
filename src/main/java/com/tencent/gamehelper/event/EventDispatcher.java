/*
 * Dispatch contract that delivers an untyped payload object under a given EventId.
 */
package com.tencent.gamehelper.event;

public interface EventDispatcher extends BaseEventHandler {
    void dispatch(EventId id, Object obj);
}
