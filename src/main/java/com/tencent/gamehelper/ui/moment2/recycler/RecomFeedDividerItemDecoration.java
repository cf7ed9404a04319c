/*
 * Vertical divider between the cards of the recommended moment list, drawn with the given
 * drawable (as FeedRecyclerView does for its own list).
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

public class RecomFeedDividerItemDecoration extends DividerItemDecoration {

    public RecomFeedDividerItemDecoration(Context context, int drawableRes) {
        super(context, VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable != null) {
            setDrawable(drawable);
        }
    }
}
