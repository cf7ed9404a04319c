/*
 * Implements ViewBinding around a LinearLayout root field; getRoot hands it back as LinearLayout
 * instead of View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentLeagueWebviewBinding implements ViewBinding {
    
    private LinearLayout root;
    
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
