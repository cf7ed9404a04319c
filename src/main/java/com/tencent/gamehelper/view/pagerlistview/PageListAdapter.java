/*
 * Base adapter for PageListView: subclasses build requests and parse items and has-more flags,
 * while PageListView updates pageIndex, hasMore and loading directly.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class PageListAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Defaults to a no-op listener, so subclasses can attach it without a null check until
     * setEmptyClickListener replaces it.
     */
    protected View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    protected PageListAdapter(Context context) {
        this.context = context;
    }

    protected List items = new ArrayList();
    public boolean hasMore = false;
    /**
     * Index of the next page to request; PageListView treats 0 as the first page and advances it
     * after each non-empty reply.
     */
    public int pageIndex = 0;
    public boolean loading = false;

    /**
     * Unlike addItems, this notifies the list itself; PageListView notifies again after adding the
     * new page.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public abstract BaseNetScene buildRequest();

    public void onPrepare() {
    }

    public abstract boolean parseHasMore(JSONObject data);

    public abstract void hideLoading();

    public abstract List parseItems(JSONObject data);

    public void onFirstPage(JSONObject data, Object extra) {
    }

    public void setEmptyClickListener(View.OnClickListener callback) {
        emptyClickListener = callback;
    }

    public void addItems(List items) {
        this.items.addAll(items);
    }

    public abstract void loadNext();
}
