/*
 * Satisfies ViewBinding with a FrameLayout root; getRoot returns the stored field with its
 * concrete type, avoiding casts.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentNewLeagueChartBinding implements ViewBinding {
    
    private FrameLayout root;
    
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
