package com.tencent.wegame.common.fragment;

import androidx.fragment.app.FragmentManager;

/**
 * The state pager adapter whose restore and commit don't crash; see FragmentStatePagerAdapterEx.
 */
public abstract class FragmentStatePagerAdapterFixxedCrash extends FragmentStatePagerAdapterEx {

    public FragmentStatePagerAdapterFixxedCrash(FragmentManager fm) {
        super(fm);
    }
}
