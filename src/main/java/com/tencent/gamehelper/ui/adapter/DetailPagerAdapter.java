/*
 * Shows a list of titled pages in a ViewPager, each page given as a ready-made View that is added
 * on instantiation and removed on destruction. The page object is the View itself, so views are
 * matched by identity.
 */
package com.tencent.gamehelper.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class DetailPagerAdapter extends PagerAdapter {

    private List pageItems;

    public DetailPagerAdapter(List pageItems) {
        this.pageItems = pageItems;
    }

    @Override
    public int getCount() {
        // Reports no pages while the list is null.
        if (pageItems == null) {
            return 0;
        }
        return pageItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        PageItem item = (PageItem)pageItems.get(position);
        // A null item or null title gives an empty title instead of null.
        if (item != null && item.title != null) {
            return item.title;
        }
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When the item or its view is null nothing is added and null is returned as the page
        // object.
        PageItem item = (PageItem)pageItems.get(position);
        if (item != null && item.view != null) {
            container.addView(item.view);
            return item.view;
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageItem item = (PageItem)pageItems.get(position);
        if (item != null && item.view != null) {
            container.removeView(item.view);
        }
    }

    public static class PageItem {

        public String title;
        public View view;

        public PageItem(String title, View view) {
            this.title = title;
            this.view = view;
        }
    }
}
