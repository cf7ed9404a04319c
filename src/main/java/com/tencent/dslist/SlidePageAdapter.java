/*
 * Pager adapter that shows a fixed list of ListItems, inflating a ViewHolder2 for each page and
 * binding the item into it. With two or more items it reports a huge page count and wraps
 * positions with modulo, which gives endless swiping. Pages are found again through the root
 * view's tag under DsViewResIds.ID_BADGE, which isViewFromObject compares with the returned
 * holder.
 */
package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.tencent.dslistframework.DsViewResIds;

import java.util.ArrayList;
import java.util.List;

public class SlidePageAdapter extends PagerAdapter {

    protected final List<ListItem> items = new ArrayList<>();
    protected final Context context;

    public SlidePageAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public SlidePageAdapter(Context context, List<ListItem> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        for (int i = 0; i < container.getChildCount(); ++i) {
            View view = container.getChildAt(i);
            if (isViewFromObject(view, object)) {
                container.removeView(view);
                break;
            }
        }
    }

    public int getItemSize() {
        return items.size();
    }

    @Override
    public int getCount() {
        int realCount = getItemSize();
        // Zero or one item is shown as is, with no wrapping.
        return realCount <= 1 ? realCount : Integer.MAX_VALUE;
    }

    public ListItem getItemAt(int position) {
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Wraps the pager position; with 3 items, position 7 shows item 1.
        ListItem item = getItemAt(position % getItemSize());
        if (item == null) {
            return null;
        }
        ViewHolder2 viewHolder = ViewHolder2.obtain(context, null, container, item.getLayoutRes(), position, DsViewResIds.ID_BADGE);
        container.addView(viewHolder.getRootView());
        // Passes the unwrapped pager position and the reported count, not the list index and size.
        item.bind(viewHolder, position, getCount(), false);
        return viewHolder;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object != null && view != null && object.equals(view.getTag(DsViewResIds.ID_BADGE));
    }
}
