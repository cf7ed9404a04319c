/*
 * A view that shows which page of a ViewPager is current and follows the pager's scrolling.
 */
package com.tencent.gamehelper.view.pagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /** Binds the indicator to the pager; the indicator listens to its page changes. */
    void setViewPager(ViewPager view);

    /** Rebuilds the indicator after the pager's adapter changed; by default through populate. */
    default void notifyDataSetChanged() {
        populate();
    }

    /** Builds the indicator's tabs from the pager's adapter (indicators that rebuild under this name). */
    default void populate() {
    }
}
