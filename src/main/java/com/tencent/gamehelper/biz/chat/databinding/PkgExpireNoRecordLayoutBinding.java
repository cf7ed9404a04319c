/*
 * Wraps a LinearLayout root that has no child views to look up, so bind only checks for null and
 * casts.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class PkgExpireNoRecordLayoutBinding implements ViewBinding {
    private final LinearLayout rootView;

    private PkgExpireNoRecordLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null view fails fast with NullPointerException; a view that is not a LinearLayout fails at
     * the cast with ClassCastException.
     */
    public static PkgExpireNoRecordLayoutBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new PkgExpireNoRecordLayoutBinding((LinearLayout) view);
    }
}
