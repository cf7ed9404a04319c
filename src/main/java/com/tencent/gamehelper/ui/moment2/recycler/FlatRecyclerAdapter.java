/*
 * Paged RecyclerView adapter of the moment lists: it holds the rows (items), the paging cursor and
 * the load mode, sends the page request that buildRequest makes, parses the reply through
 * parseItems (parseFeedList by default) and checkHasMore, appends the rows and tells its
 * FlatRecyclerView when a page is in. Subclasses build the request and the rows.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class FlatRecyclerAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    protected Activity activity;
    protected RecyclerView recyclerView;
    protected List<T> items = new ArrayList<>();
    /** Paging cursor sent with the next request; 0 asks for the first page. */
    protected long cursor;
    /** 0 when the list is being reloaded from the top, 1 when a further page is loaded. */
    protected int loadMode;
    protected String pageKey = "";
    /** True once the server has no further page. */
    protected boolean finished;
    protected boolean loading;
    /** Number of the latest page request; replies of earlier ones are dropped. */
    private int requestSeq;
    /** Optional row above the items; positions given to subclasses do not count it. */
    protected View headerView;
    private static final int TYPE_HEADER = 0x7ff00001;

    protected FlatRecyclerAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    public abstract BaseNetScene buildRequest();

    public abstract K createItem(ViewGroup parent, int viewType);

    public int getRawItemType(int position) {
        return 0;
    }

    public void bindItem(K holder, int position) {
        onBindViewHolder2(holder, position);
    }

    public void onBindViewHolder2(K holder, int position) {
        onBindViewHolder3(holder, position);
    }

    public void onBindViewHolder3(K holder, int position) {
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    protected int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    /**
     * The view bound to items[position], or null while that row is not laid out.
     */
    protected View findItemView(int position) {
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position + getHeaderCount());
        return holder == null ? null : holder.itemView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return (K) new RecyclerView.ViewHolder(headerView) {
            };
        }
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position < getHeaderCount()) {
            return;
        }
        bindItem(holder, position - getHeaderCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        return getRawItemType(position - getHeaderCount());
    }

    @Override
    public int getItemCount() {
        return items.size() + getHeaderCount();
    }

    public long getCursor() {
        return cursor;
    }

    public boolean hasMore() {
        return !finished;
    }

    public boolean isLoading() {
        return loading;
    }

    protected boolean isEmptyAllowed() {
        return true;
    }

    /** Called before a first page is requested (not before further pages). */
    public void onPrepare() {
    }

    public List<T> parseItems(JSONObject data, boolean isReload) {
        return parseFeedList(data, false);
    }

    public List<T> parseFeedList(JSONObject data, boolean fromCache) {
        return new ArrayList<>();
    }

    /** True when the page is the last one (as the adapters' own checks answer: hasMore 0); here, an empty page. */
    public boolean checkHasMore(List<T> items, JSONObject data) {
        return items == null || items.isEmpty();
    }

    /** Rows of a page have arrived; they are appended here. */
    public void onItemsFetched(List<T> items) {
        addItems(items);
    }

    /** Called after a page's rows are in, before the list is told; subclasses move the cursor. */
    public void onPageLoaded() {
    }

    /** Called once the list has been refreshed with a page. */
    public void onDataLoaded() {
    }

    public void onVisibleRangeChanged(int first, int last) {
    }

    /** Shows that a further page is loading; subclasses add a placeholder row. */
    public void loadMore() {
    }

    /** Takes one page reply: parses it, appends the rows and tells the list. */
    public void onResponse(JSONObject response, Object scene) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        if (loadMode == 0) {
            items.clear();
        }
        List<T> fetched = parseItems(data, loadMode == 0);
        finished = checkHasMore(fetched, data);
        onItemsFetched(fetched);
        onPageLoaded();
        notifyDataSetChanged();
        onDataLoaded();
    }

    /** Requests the first page again. */
    public void reset() {
        cursor = 0;
        pageKey = "";
        loadMode = 0;
        finished = false;
        requestSeq++;
        loading = false;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void prependItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(0, newItems);
        }
    }

    /**
     * Sends the request for the next page (or the first one after reset). The list's callback
     * runs on the UI thread once the reply is in or the request failed.
     */
    public void requestPage(final Runnable done) {
        if (loading) {
            return;
        }
        if (loadMode == 0) {
            onPrepare();
        }
        BaseNetScene scene = buildRequest();
        if (scene == null) {
            if (done != null) {
                done.run();
            }
            return;
        }
        loading = true;
        final int seq = ++requestSeq;
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int retCode, final int cgiRetCode, String cgiRetMsg, final JSONObject content, final Object userData) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != requestSeq) {
                            return;
                        }
                        loading = false;
                        if (retCode == 0 && cgiRetCode == 0) {
                            onResponse(content, userData);
                        }
                        if (done != null) {
                            done.run();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }
}
