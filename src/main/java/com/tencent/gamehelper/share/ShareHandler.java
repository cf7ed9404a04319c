/*
 * A share method described by an icon, a name and a callback. dispatch forwards a share request to
 * the callback and does nothing when no callback is set.
 */
package com.tencent.gamehelper.share;

import android.content.Context;

//分享方式
public class ShareHandler {

    public String name;
    public int iconRes;
    public Callback callback;

    /**
     * The no-argument constructor leaves callback null, so dispatch does nothing until callback is
     * assigned.
     */
    public ShareHandler(){

    }

    public ShareHandler(int iconRes, String name, Callback callback){
        this.name = name;
        this.iconRes = iconRes;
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
