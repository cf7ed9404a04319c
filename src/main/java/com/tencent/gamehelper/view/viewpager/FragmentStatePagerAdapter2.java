/*
 * Pager adapter that creates a new fragment from getItem whenever a page is instantiated and
 * removes it when the page is destroyed, keeping no fragment state in between. Adds and removes
 * from one update pass are batched into a single transaction that is opened on demand and
 * committed synchronously in finishUpdate. setPrimaryItem moves the menu-visibility and
 * user-visible flags to whichever fragment is current.
 */
package com.tencent.gamehelper.view.viewpager;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentStatePagerAdapter2 extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Null between update passes; opened by destroyItem or instantiateItem and cleared after
     * commit in finishUpdate.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentFragment = null;

    public FragmentStatePagerAdapter2(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        Log.v("FragmentStatePagerAdapt", "Removing item #" + position + ": f=" + object);
        currentTransaction.remove(f);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Commits immediately so fragment views exist before isViewFromObject compares them;
            // state loss is allowed rather than throwing after the host has saved state.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        Log.v("FragmentStatePagerAdapt", "Adding item #" + position + ": f=" + fragment);
        // New pages start hidden; only setPrimaryItem marks one as visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        // Uses the container id, which startUpdate requires to be set.
        currentTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Before the transaction commits, getView is null, so no view matches.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only acts on a change, so the same fragment is not flagged again. A null object clears
        // the current page after hiding the old one.
        if (fragment != this.currentFragment) {
            if (this.currentFragment != null) {
                this.currentFragment.setMenuVisibility(false);
                this.currentFragment.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.currentFragment = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Checked at the start of each update pass because instantiateItem adds fragments by
        // container id.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }
}
