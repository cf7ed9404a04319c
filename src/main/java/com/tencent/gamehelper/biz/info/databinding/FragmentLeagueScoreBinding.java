/*
 * Satisfies ViewBinding with a LinearLayout root field; the overriding getRoot narrows the
 * declared type so no cast is needed.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentLeagueScoreBinding implements ViewBinding {
    
    private LinearLayout root;
    
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
