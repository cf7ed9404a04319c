/*
 * Adapts Tencent tauth UI callbacks to a ShareListener, forwarding cancel, completion and errors.
 * Each callback is skipped when the wrapped listener is null.
 */
package com.tencent.gamehelper.share;

import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.UiError;

public class QqShareListener extends DefaultUiListener {

    private ShareListener listener;

    public QqShareListener(ShareListener listener){
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        if(listener != null){
            listener.onCancel();
        }
    }

    @Override
    public void onComplete(Object object) {
        if(listener != null){
            listener.onComplete();
        }
    }

    /**
     * A null UiError is reported as an empty message, so the listener always receives a non-null
     * string.
     */
    @Override
    public void onError(UiError uiError) {
        if(listener != null){
            if(uiError != null){
                listener.onError(uiError.errorMessage);
            }else{
                listener.onError("");
            }
        }
    }
}
