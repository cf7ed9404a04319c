/*
 * Returns a TextView as the whole ViewBinding root, so the bound layout is that single view.
 */
package com.tencent.gamehelper.biz.chat.databinding;

import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class NearbyContactActionBinding implements ViewBinding {
    private TextView rootView;

    @Override
    public TextView getRoot() {
        return rootView;
    }
}
