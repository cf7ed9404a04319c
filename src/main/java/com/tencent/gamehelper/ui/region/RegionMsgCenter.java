/*
 * Wraps one MsgCenterHelper, so region components share a single channel: listeners register per
 * MsgId, and dispatch passes a message and its data through it.
 */
package com.tencent.gamehelper.ui.region;

import com.tencent.gamehelper.ui.moment.msgcenter.MessageCenterListener;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterHelper;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

/**
 * 消息中心：注册监听器并分发消息
 */
public class RegionMsgCenter {

    public MsgCenterHelper msgCenter;

    public RegionMsgCenter() {
        msgCenter = new MsgCenterHelper();
    }

    /**
     * 注册消息监听器。
     *
     * @param listener 注册监听器
     * @param msg 监听的消息类型
     */
    public boolean isRegistered(MsgId msg, MessageCenterListener listener) {
        // Returns the result of register; RegionManager calls this to subscribe itself.
        return this.msgCenter.register(msg, listener);
    }
    //分发消息
    public void dispatch(MsgId msg, Object data) {
        this.msgCenter.dispatch(msg, data);
    }
}
