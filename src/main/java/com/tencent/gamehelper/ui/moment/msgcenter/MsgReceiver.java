/*
 * Receives the messages MsgBus dispatches for the ids it registered for.
 */
package com.tencent.gamehelper.ui.moment.msgcenter;

public interface MsgReceiver {
    void onEvent(MsgId id, Object data);
}
