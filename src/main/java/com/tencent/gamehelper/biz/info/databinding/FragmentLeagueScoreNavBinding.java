/*
 * Satisfies ViewBinding with a FrameLayout root field; the overriding getRoot narrows the declared
 * type so no cast is needed.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentLeagueScoreNavBinding implements ViewBinding {
    
    private FrameLayout root;
    
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
