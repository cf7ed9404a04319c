/*
 * Wraps a single FrameLayout view as a ViewBinding, holding the same object both as root and as
 * the public frameLayout field.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DownloadRecInfoLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    public final FrameLayout frameLayout;

    private DownloadRecInfoLayoutBinding(FrameLayout root, FrameLayout frameLayout) {
        this.root = root;
        this.frameLayout = frameLayout;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * A null view fails fast with NullPointerException("rootView"). A view that is not a
     * FrameLayout fails the cast with ClassCastException.
     */
    public static DownloadRecInfoLayoutBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The root view is itself the only bound view
        FrameLayout layout = (FrameLayout) view;
        return new DownloadRecInfoLayoutBinding(layout, layout);
    }
}
