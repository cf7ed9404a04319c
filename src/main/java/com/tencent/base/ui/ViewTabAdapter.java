/*
 * Feeds a pager with fragments built ahead of time: each TabItem pairs a title with an existing
 * fragment. getItem, getPageTitle and getCount read straight from the list given to the
 * constructor, and a null list means no pages. Every page is reported as unchanged, and the
 * current primary fragment is recorded as the pager moves.
 */
package com.tencent.base.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;

import java.util.List;

public class ViewTabAdapter extends FragmentStatePagerAdapterEx {

    final static String TAG = ViewTabAdapter.class.getSimpleName();
    private Fragment primaryFragment;
    /**
     * A raw list holding TabItem entries; elements are cast back to TabItem on access, so any
     * other element type fails there.
     */
    private List tabs;

    public static class TabItem {
        private CharSequence title;
        private Fragment fragment;
        /**
         * Set only by the three-argument constructor, and it has no getter here.
         */
        private int tabId;

        public TabItem() {
        }

        public TabItem(CharSequence title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }

        public TabItem(int tabId, String title, Fragment fragment) {
            this.tabId = tabId;
            this.title = title;
            this.fragment = fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public CharSequence getTitle() {
            return title;
        }

    }

    public ViewTabAdapter(FragmentManager fm, List<TabItem> items) {
        super(fm);
        tabs = items;
    }

    @Override
    public int getCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (tabs == null) return null;
        return ((TabItem)tabs.get(position)).getFragment();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every existing page keeps its position, even after the list changes.
        return POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabs == null) return null;
        return ((TabItem) tabs.get(position)).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TLog.d(TAG, "instantiateItem:" + position);
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Updated only when the pager's primary item changes, before the superclass handles it.
        if (primaryFragment != object) {
            primaryFragment = (Fragment)object;
        }
        super.setPrimaryItem(container, position, object);
    }
}
