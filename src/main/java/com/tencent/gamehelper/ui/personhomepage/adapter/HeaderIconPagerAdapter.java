/*
 * Pager adapter that also acts as the tab source for a pager indicator, answering every query with
 * an empty result: zero pages, no items, icon resource 0, an empty title, and no view matching any
 * page object.
 */
package com.tencent.gamehelper.ui.personhomepage.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.gamehelper.view.pagerindicator.TabAdapter;

public class HeaderIconPagerAdapter extends PagerAdapter implements TabAdapter {
    @Override
    public int getIconResId(int i) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String getTitle(int i) {
        return "";
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }
}
