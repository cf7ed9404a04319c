/*
 * Wraps another PagerAdapter to make a looping pager: a real count above one is reported as
 * 1000000 pages, and every page position is mapped back to a real position by modulo. Creation,
 * destruction and view matching are all passed to the wrapped adapter with that mapped position.
 * The two ItemLayoutProvider methods report columns and spans, with a special case for looping
 * over exactly four pages.
 */
package com.tencent.gamehelper.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

public class CyclePagerAdapter extends PagerAdapter implements ItemLayoutProvider {

    private PagerAdapter adapter;
    private boolean loopEnabled = false;

    public CyclePagerAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter can not be null");
        }
        this.adapter = adapter;
    }

    @Override
    public @Nullable Object instantiateItem(@NonNull ViewGroup container, int position) {
        return adapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, toRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    /**
     * Example: with 3 real pages, position 7 maps to 1; an empty adapter always maps to 0, so the
     * modulo never divides by zero.
     */
    public int toRealPosition(int position) {
        int realCount = adapter.getCount();
        if (realCount == 0) {
            return 0;
        }
        int realPositioin = position % realCount;
        return realPositioin;
    }

    @Override
    public int getCount() {
        // With zero or one page the count is the real count, so a single page cannot be swiped
        // around.
        if (adapter.getCount() <= 1) {
            return adapter.getCount();
        }
        return 1000000;
    }

    @Override
    public int getColumnCount() {
        // When looping over exactly four pages this reports two columns, and getItemSpan
        // alternates 0 and 1 by parity, so position 5 gives 1.
        if (loopEnabled && adapter.getCount() == 4) {
            return 2;
        }
        return adapter.getCount();
    }

    @Override
    public int getItemSpan(int pos) {
        if (loopEnabled && adapter.getCount() == 4) {
            return pos % 2;
        }
        return toRealPosition(pos);
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }
}
