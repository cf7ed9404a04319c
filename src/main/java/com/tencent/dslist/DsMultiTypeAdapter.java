/*
 * Binds rows of mixed kinds, where each element is a DsItem that gives its own layout, view type
 * and binding. The base layoutRes is 0 because getItemLayout is overridden to ask the item.
 */
package com.tencent.dslist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DsMultiTypeAdapter extends DsBaseAdapter {

    /**
     * Android requires every value from getItemViewType to be at least 0 and below this count. An
     * item that returns 2 therefore needs a count of 3 or more.
     */
    protected final int viewTypeCount;

    public DsMultiTypeAdapter(Context context, List<DsItem> list, int viewTypeCount) {
        super(context, (List) list, 0);
        this.viewTypeCount = viewTypeCount;
    }

    public DsMultiTypeAdapter(Context context, int viewTypeCount) {
        this(context, new ArrayList(), viewTypeCount);
    }

    /**
     * Subclasses can override this to wrap or replace the item's own bind.
     */
    public void bindDelegate(ViewHolder2 holder2, DsItem item, int position, int size, boolean hasView) {
        item.bind(holder2, position, size, hasView);
    }

    @Override
    public void bindItem(ViewHolder2 viewHolder, Object item, int position, int listSize, boolean hasView) {
        // Every element must be a DsItem, or the cast throws ClassCastException.
        bindDelegate(viewHolder, (DsItem) item, position, listSize, hasView);
    }

    //从这里覆写布局
    @Override
    protected int getItemLayout(int position) {
        if (getItem(position) == null) return -1;
        return ((DsItem) getItem(position)).getLayoutRes();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so views for an out-of-range position are not
        // recycled.
        if (getItem(position) == null) return -1;
        return ((DsItem) getItem(position)).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }
}
