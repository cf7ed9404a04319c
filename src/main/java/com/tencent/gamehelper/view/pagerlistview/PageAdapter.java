/*
 * Base adapter for FlatListView: subclasses supply the request, the parsing, the has-more check,
 * the loading indicator and the footer, while FlatListView reads and writes the public paging
 * fields directly.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.content.Context;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class PageAdapter extends BaseAdapter {
    protected List items = new ArrayList();
    protected Context context;

    /**
     * pageSize, pageIndex and lastLoadTime are zeroed and totalCount set to 10 by FlatListView's
     * reset; lastLoadTime 0 marks the next reply as a fresh first page.
     */
    public int pageSize;
    public int pageIndex;
    public boolean loading = false;
    /**
     * In-flight guard: set by the scroll listener before requesting and cleared on every
     * successful reply.
     */
    public boolean refreshing = false;
    public long lastLoadTime;
    public int totalCount;
    private boolean scrolling;

    public PageAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List items) {
        this.items.addAll(items);
    }

    public abstract void loadNext();

    public void clearItems() {
        this.items.clear();
    }

    public abstract BaseNetScene buildRequest();

    public void onBeforeLoad() {
    }

    public abstract boolean checkHasMore(List newItems, JSONObject data);

    /**
     * 滚动停止时的可见范围（仅 WIFI 下调用）
     */
    public void onScrollPosition(int firstVisibleItem, int visibleItem) {
    }

    /**
     * 是否滚动中（ListView拖动）
     */
    public void setScrolling(boolean scrolling) {
        if (this.scrolling != scrolling) {
            this.scrolling = scrolling;
        }
    }

    public abstract void hideLoading();

    public abstract List parseItems(JSONObject data);

    public abstract void updateFooter();

    public void onReady() {
    }
}
