/*
 * Handles the events it is registered for (EventCenter.registerIdListener).
 */
package com.tencent.gamehelper.event;

public interface EventListener extends EventDispatcher {
    void eventProc(EventId id, Object param);

    @Override
    default void dispatch(EventId id, Object obj) {
        eventProc(id, obj);
    }
}
