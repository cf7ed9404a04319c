/*
 * Applies the gray mourning filter to a fragment's view as soon as the view is created. It acts
 * only in FirstPage mode and only for a CFIPInfoFragment that reports itself as the first page;
 * All mode is not handled here.
 */
package com.tencent.gamehelper.utils;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.bible.app.ActivityLifecycleDispatcher;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ui.information.CFIPInfoFragment;

/**
 * FragmentLifecycleCallback for mourning day gray filter
 */
public final class MourningFragmentCallback extends ActivityLifecycleDispatcher.FragmentLifecycleAdapter {

    private final boolean isCfipFragment(Fragment fragment) {
        return fragment instanceof CFIPInfoFragment && ((CFIPInfoFragment) fragment).isFirstPage();
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, View view, Bundle savedInstanceState) {
        MourningDayManager mourningDayManager = MourningDayManager.INSTANCE;
        // The mode is read from settings again on every view creation, so a change applies to
        // fragments created after it.
        if (mourningDayManager.getMourningMode() == MourningDayMode.FirstPage) {
            if (isCfipFragment(fragment)) {
                TLog.i("GrayFilter", "enable mourningDayMode for fragment:" + fragment);
                mourningDayManager.applyGrayFilter(view);
            }
        }
    }
}
