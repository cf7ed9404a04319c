/*
 * Pages through a fixed list of GridView pages supplied by the caller, adding each page to the
 * pager container when it is instantiated and removing it when it is destroyed.
 */
package com.tencent.gamehelper.ui.signin.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalendarViewPagerAdapter extends PagerAdapter {

    private List views = new ArrayList();

    public CalendarViewPagerAdapter(List<GridView> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) views.get(position));
        // The page view itself serves as the key object, which is why isViewFromObject compares by
        // identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
