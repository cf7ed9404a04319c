/*
 * Single-choice list that keeps its own item list and BaseAdapter. bindAdapter stores the items,
 * wraps them in a MusicListAdapter and installs it, while setItems replaces the stored list
 * and, once an adapter is bound, rebuilds and installs it for the new list.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class MusicListView extends ListView {
    private BaseAdapter adapter;
    private LayoutInflater inflater;
    List items = null;
    public MusicListView(Context context) {
        super(context);
        init(context);
    }

    public MusicListView( Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Returns the adapter created by bindAdapter, which is null until bindAdapter is called.
     */
    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setItems(List items) {
        this.items = items;
        if (adapter != null) {
            adapter = new MusicListAdapter(inflater, this.items);
            setAdapter(adapter);
        }
    }

    public void bindAdapter(final LayoutInflater mInflater, List items){
        this.items = items;
        this.inflater = mInflater;
        adapter = new MusicListAdapter(mInflater, this.items);
        setAdapter(adapter);
    }

    /**
     * The count comes from the stored list rather than the adapter, so it follows setItems
     * immediately.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    public static class ViewHolder2 {
        TextView title;
        TextView subtitle;
    }
}
