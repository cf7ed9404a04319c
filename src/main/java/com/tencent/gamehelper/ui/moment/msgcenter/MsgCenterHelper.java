/*
 * Message centre of a page: listeners register for message ids and dispatch hands each message
 * to the listeners of its id, in the order they registered, on the caller's thread.
 */
package com.tencent.gamehelper.ui.moment.msgcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterHelper {

    private final Map<MsgId, List<MessageCenterListener>> listeners = new HashMap<>();

    /** Returns false when the listener was already registered for msg. */
    public synchronized boolean register(MsgId msg, MessageCenterListener listener) {
        List<MessageCenterListener> list = listeners.get(msg);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(msg, list);
        }
        if (listener == null || list.contains(listener)) {
            return false;
        }
        list.add(listener);
        return true;
    }

    public void dispatch(MsgId msg, Object data) {
        List<MessageCenterListener> copy;
        synchronized (this) {
            List<MessageCenterListener> list = listeners.get(msg);
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (MessageCenterListener listener : copy) {
            listener.onMessage(msg, data);
        }
    }
}
