/*
 * Implements ViewBinding around a FrameLayout root field; getRoot hands it back as FrameLayout
 * instead of View.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentLeagueScoreV2Binding implements ViewBinding {
    
    private FrameLayout root;
    
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
