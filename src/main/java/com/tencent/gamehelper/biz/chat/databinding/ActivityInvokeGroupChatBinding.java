/*
 * Exposes a plain View as this binding's root by returning the rootView field from getRoot.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityInvokeGroupChatBinding implements ViewBinding {
    private View rootView;

     @Override
    public View getRoot() {
        return rootView;
    }
}
