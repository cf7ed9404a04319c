/*
 * Wraps one MsgBus instance and forwards posts to it.
 */
package com.tencent.gamehelper.ui.moment.msgcenter;

public class MsgBusHolder {
    public MsgBus bus = new MsgBus();

    public void post(MsgId msgId, Object data){
        bus.dispatch(msgId, data);
    }
}
