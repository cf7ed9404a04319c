/*
 * Delivers MsgId messages with optional payloads to receivers held by weak reference, grouped
 * under each id's ordinal. dispatch posts a Message to a Handler on the EventCenter looper, so
 * handleMessage always runs on that looper's thread. handleMessage then copies the matching
 * receivers under the map lock and calls each live one outside the lock.
 */
package com.tencent.gamehelper.ui.moment.msgcenter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import com.tencent.gamehelper.event.EventCenter;

public class MsgBus {

    // 消息 ordinal -> 接收者弱引用集合
    private HashMap listeners = new HashMap();
    /**
     * Bound to the EventCenter looper, so every receiver's onMessage runs on that thread whichever
     * thread called dispatch.
     */
    private Handler handler = new Handler(EventCenter.getInstance().getLooper()){
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            // 在锁内拷贝一份,分发时不持锁
            HashSet listeners = new HashSet();
            synchronized (MsgBus.this.listeners){
                if(MsgBus.this.listeners.containsKey(msgId)){
                    Collection l = (Collection) MsgBus.this.listeners.get(msgId);
                    listeners.addAll(l);
                }
            }
            if(listeners.isEmpty()){
                return;
            }
            // This lookup assumes what came from dispatch as an ordinal; any other value beyond
            // the enum's range would throw here.
            MsgId id = MsgId.values()[msgId];
            Iterator iterator = listeners.iterator();
            while(iterator.hasNext()){
                WeakReference ref = (WeakReference) iterator.next();
                MsgReceiver receiver = (MsgReceiver) ref.get();
                // A receiver that has already been garbage collected leaves a cleared reference
                // and is skipped.
                if(receiver != null){
                    receiver.onEvent(id, msg.obj);
                }
            }
        }
    };

    public void dispatch(MsgId msgId, Object data){
        Message msg = handler.obtainMessage();
        msg.what = msgId.ordinal();
        msg.obj = data;

        handler.sendMessage(msg);
    }

}
