/*
 * Feeds a fixed list of Views to a ViewPager, with each view being its own page object. When there
 * are exactly three pages, views that already have a parent are moved to the front of the
 * container again, and the page instantiated most recently is not removed on destroy.
 */
package com.tencent.gamehelper.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class InformationPagerAdapter extends PagerAdapter {

    private List views;
    /**
     * Position passed to the most recent instantiateItem call; -1 until the first one.
     */
    private int currentPosition = -1;

    public InformationPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        if (views == null) {
            return 0;
        }
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        currentPosition = position;
        View view = (View) views.get(position);
        if (view.getParent() == null) {
            // Views are always inserted at child index 0, not appended.
            container.addView(view, 0);
        } else {
            if (getCount() == 3) {
                container.removeView(view);
                container.addView(view, 0);
            }

        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With three pages, a destroy for the position instantiated most recently leaves the view
        // in the container.
        if (getCount() == 3 && currentPosition == position) {
            return;
        }
        container.removeView((View) views.get(position));
    }
}
