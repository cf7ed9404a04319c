/*
 * Implements ViewBinding with a CustomRootLayout root; getRoot returns that field with its own
 * type, so callers avoid casting from View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.view.CustomRootLayout;

public final class FragmentWorksSubmitBinding implements ViewBinding {
    
    private CustomRootLayout root;
    
    @Override
    public CustomRootLayout getRoot() {
        return root;
    }
}
