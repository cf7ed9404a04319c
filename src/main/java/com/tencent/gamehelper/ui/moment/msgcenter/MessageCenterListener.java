/*
 * Receives the messages a MsgCenterHelper dispatches for the ids it registered for.
 */
package com.tencent.gamehelper.ui.moment.msgcenter;

public interface MessageCenterListener {
    void onMessage(MsgId msgId, Object msg);
}
