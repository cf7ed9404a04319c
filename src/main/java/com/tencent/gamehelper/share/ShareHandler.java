/*
 * A share method described by a type, a name and a callback. dispatch forwards a share request to
 * the callback and does nothing when no callback is set.
 */
package com.tencent.gamehelper.share;

import android.content.Context;

//分享方式
public class ShareHandler {

    public String name;
    public int type;
    public Callback callback;

    /**
     * The no-argument constructor leaves callback null, so dispatch does nothing until callback is
     * assigned.
     */
    public ShareHandler(){

    }

    public ShareHandler(int type, String name, Callback callback){
        this.name = name;
        this.type = type;
        this.callback = callback;
    }

    public void dispatch(Context context, int shareTarget, ShareParams shareParams, ShareListener listener){
        if(callback != null){
            callback.execute(context, shareTarget, shareParams, listener);
        }
    }

    public interface Callback {
        void execute(Context context, int shareTarget, ShareParams shareParams, ShareListener listener);
    }
}
