/*
 * A FragmentStatePagerAdapter over pages of type T whose finishUpdate survives a fragment manager
 * that has already saved its state.
 */
package com.tencent.gamehelper.base.ui;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class FragmentStatePagerAdapterFix<T> extends FragmentStatePagerAdapter {

    public FragmentStatePagerAdapterFix(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
