/*
 * Base adapter for TwinPageListView, holding one item list that grows at both ends: later pages
 * are appended and earlier pages are inserted at the front.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class TwinPageAdapter extends BaseAdapter {
    protected Context context;
    protected View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    protected TwinPageAdapter(Context context) {
        this.context = context;
    }

    protected List items = new ArrayList();
    /**
     * Holds the result of parseHasMore; the scroll listener pages forward only while it is false.
     */
    public boolean loading = false;
    public int pageIndex = 0;
    /**
     * Shared in-flight flag for both forward and backward requests; TwinPageListView sets it
     * before sending and clears it on a successful reply.
     */
    public boolean loadingPrev = false;
    public boolean hasPrev = false;
    /**
     * Decremented once per non-empty earlier page, so it reads -1 before any and -2 after the
     * first.
     */
    public int prevIndex = -1;

    public void addItems(List items) {
        this.items.addAll(items);
    }

    public abstract void loadNext();

    /**
     * Inserts at index 0 as a block, so the new items keep their own order ahead of the existing
     * ones.
     */
    public void addItemsToFront(List items) {
        this.items.addAll(0, items);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public abstract BaseNetScene buildRequest();

    public abstract BaseNetScene buildPrevRequest();

    public abstract void onPrepare();

    public abstract boolean parseHasMore(JSONObject data);

    public abstract boolean parseHasPrev(JSONObject data);

    public abstract void onReset();

    public abstract List parseItems(JSONObject data);

    public abstract List parsePrevItems(JSONObject data);

    public abstract void onFirstPage(JSONObject data, Object params);

    public void setEmptyClickListener(View.OnClickListener callback) {
        emptyClickListener = callback;
    }
}
