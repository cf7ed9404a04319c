/*
 * Swaps the default layout manager for a two-column vertical staggered grid; headers and footers
 * still span both columns through their full-span frames.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A HeaderFooterRecyclerView laid out as a two-column staggered grid.
 */
public class HeaderFooterStaggeredGridView extends HeaderFooterRecyclerView {

    public HeaderFooterStaggeredGridView(Context context) {
        super(context);
    }

    public HeaderFooterStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The superclass constructor calls this only when the attributes supplied no layout manager.
     */
    @Override
    protected LayoutManager createLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }
}
