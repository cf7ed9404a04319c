/*
 * Implements ViewBinding for a RelativeLayout root, which getRoot returns as held in rootView.
 */
package com.tencent.gamehelper.netbar.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityRoadPlanBinding implements ViewBinding {
    private RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
