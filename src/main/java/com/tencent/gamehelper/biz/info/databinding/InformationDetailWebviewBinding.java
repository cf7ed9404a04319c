/*
 * Implements ViewBinding whose root is an InfoDetailCalScrollWebView; getRoot returns the rootView
 * field with that exact type, so callers can use it without a cast.
 */
package com.tencent.gamehelper.biz.info.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.information.InfoDetailCalScrollWebView;

public final class InformationDetailWebviewBinding implements ViewBinding {

    private InfoDetailCalScrollWebView rootView;

    @Override // androidx.viewbinding.ViewBinding
    public InfoDetailCalScrollWebView getRoot() {
        return this.rootView;
    }
}
