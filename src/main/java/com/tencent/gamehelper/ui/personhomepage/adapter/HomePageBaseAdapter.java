/*
 * Base list adapter for home-page rows. It keeps the row objects in a plain list, exposes them
 * through the usual BaseAdapter calls, and derives each row's view type from the object itself.
 * Subclasses build the views with the factory set through setViewFactory.
 */
package com.tencent.gamehelper.ui.personhomepage.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.ui.personhomepage.entity.PageRequest;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageItemFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class HomePageBaseAdapter extends BaseAdapter {
    protected Context context;
    protected List items = new ArrayList();
    protected HomePageItemFactory viewFactory;

    public HomePageBaseAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored, so the current rows stay; clear is the way to empty the
     * list.
     */
    public void setItems(List items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setViewFactory(HomePageItemFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A PageRequest gives its own type when that type is zero or more, and a HomePagePlayGameInfo
     * gives its mGameType. Anything else falls back to BaseAdapter's default of 0.
     */
    @Override
    public int getItemViewType(int i) {
        Object request = getItem(i);
        if (request instanceof PageRequest) {
            request = (PageRequest) request;
            if (((PageRequest) request).type >= 0) {
                return ((PageRequest) request).type;
            }
        } else if (request instanceof HomePagePlayGameInfo) {
            return ((HomePagePlayGameInfo) request).mGameType;
        }

        return super.getItemViewType(i);
    }

    /**
     * ListView needs every type returned by getItemViewType to lie from 0 to 39 for this count.
     */
    @Override
    public int getViewTypeCount() {
        return 40;
    }
}
