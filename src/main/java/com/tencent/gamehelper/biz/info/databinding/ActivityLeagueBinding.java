/*
 * Exposes a private LinearLayout root through getRoot, the single ViewBinding method, and declares
 * no fields for child views.
 */
package com.tencent.gamehelper.biz.info.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityLeagueBinding implements ViewBinding {
    private LinearLayout root;

    public ActivityLeagueBinding() {
        super();
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
