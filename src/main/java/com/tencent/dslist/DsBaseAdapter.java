/*
 * Serves list rows from its own copy of the caller's list and reuses rows through a ViewHolder2
 * stored as a tag, keyed by DsViewResIds.ID_ROOT, on each row's root view. getView gets an
 * existing holder or inflates a new one with the layout from getItemLayout, then passes it to the
 * subclass's bindItem. setItems replaces the contents, and every notifyDataSetChanged first runs
 * onItemBound over all items and then notifies observers.
 */
package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.dslistframework.DsViewResIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 列表Adapter基类，ViewHolder以tag形式挂在item的根View上
 */
public abstract class DsBaseAdapter extends BaseAdapter {

    protected final Context context;
    protected final int layoutRes;
    /**
     * The constructor and setItems copy the caller's element references in, so later changes to
     * the caller's list are not seen here until setItems is called again.
     */
    protected final List items = new ArrayList<>();

    /**
     * A null list gives an empty adapter. No notification is sent here, so onItemBound does not
     * run for the initial items until the first notifyDataSetChanged.
     */
    public DsBaseAdapter(Context context, List<Object> list, int layoutRes) {
        this.context = context;
        if (list != null) {
            this.items.addAll(list);
        }
        this.layoutRes = layoutRes;
    }

    public DsBaseAdapter(Context context, int layoutRes) {
        this(context, new ArrayList(), layoutRes);
    }

    /**
     * hasView is true when Android supplied a recycled convertView, and false when the row was
     * just inflated.
     */
    public abstract void bindItem(ViewHolder2 viewHolder, Object item, int position, int listSize, boolean hasView);

    public int itemCount() {
        return getCount();
    }

    /**
     * Returns one layout for every position unless overridden; the value goes straight to
     * inflation when no convertView is given.
     */
    protected int getItemLayout(int position) {
        return layoutRes;
    }

    /**
     * Runs from notifyDataSetChanged before observers are told, so per-item work finishes before
     * any row is rebound.
     */
    protected void onItemsChanged() {
        final Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            onItemBound(iterator.next());
        }
    }

    protected void onItemBound(Object item) {
    }


    /**
     * A null list just clears the adapter. Clearing before adding makes duplicates in the new list
     * the only duplicates kept.
     */
    public void setItems(List list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    //========================================== 常规实现Start ==========================================

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for an out-of-range position instead of throwing, for example position 5
        // when the list holds 5 items.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids follow the slot, not the item: after an insert at 0,
        // the old item 0 reports id 1.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        System.currentTimeMillis();
        //如果convertView不为空并且已附到ViewHolder，则无需再次执行attach方法，提高效率
        ViewHolder2 viewHolder = ViewHolder2.obtain(context, convertView, parent,
                getItemLayout(position), position, DsViewResIds.ID_ROOT);
        // obtain returns null when the recycled view carries no ViewHolder2 under ID_ROOT; that
        // view is then returned without binding and keeps its old content.
        if (viewHolder != null) {
            bindItem(viewHolder, getItem(position), position, itemCount(), convertView != null);
            return viewHolder.getRootView();
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        onItemsChanged();
        super.notifyDataSetChanged();
    }

    //========================================== 常规实现End ==========================================

}
