/*
 * RecyclerView of the moment lists that pages through its FlatRecyclerAdapter: bindAdapter,
 * startRefresh and reloadFirstPage load the first page (showing the pull-to-refresh spinner when one is set),
 * scrolling near the end loads the next one, and the status listener hears when loading starts,
 * ends and whether the list is empty.
 */
package com.tencent.gamehelper.ui.moment2.recycler;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.ui.moment.listener.MomentCompleteListener;
import com.tencent.gamehelper.view.pagerlistview.LoadCallback;

public class FlatRecyclerView extends RecyclerView implements MomentCompleteListener {

    protected Activity activity;
    protected FlatRecyclerAdapter adapter;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadCallback statusListener;
    private boolean scrollListenerAdded;

    public FlatRecyclerView(Context context) {
        super(context);
    }

    public FlatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void bindAdapter(FlatRecyclerAdapter adapter) {
        this.adapter = adapter;
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
        setAdapter(adapter);
        if (!scrollListenerAdded) {
            scrollListenerAdded = true;
            initScrollListener();
        }
        reloadFirstPage();
    }

    /** Called when the page goes away: no more pages are loaded and no one is told. */
    public void onRecyclerAttached() {
        clearOnScrollListeners();
        scrollListenerAdded = false;
        statusListener = null;
    }

    /** Loads the next page when the last rows come into view, and reports the visible range. */
    public void initScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (adapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                int first = manager.findFirstVisibleItemPosition();
                int last = manager.findLastVisibleItemPosition();
                adapter.onVisibleRangeChanged(first, last);
                if (dy > 0 && last >= adapter.getItemCount() - 2 && adapter.hasMore() && !adapter.isLoading()) {
                    adapter.loadMore();
                    adapter.loadMode = 1;
                    request();
                }
            }
        });
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadFirstPage();
                }
            });
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    public void setStatusListener(LoadCallback statusListener) {
        this.statusListener = statusListener;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        setStatusListener(loadCallback);
    }

    public LoadCallback getStatusListener() {
        return statusListener;
    }

    /** Shows the refresh spinner and loads the first page. */
    public void startRefresh() {
        setRefreshing(true);
        reloadFirstPage();
    }

    public void reloadFirstPage() {
        if (adapter == null) {
            return;
        }
        adapter.reset();
        request();
    }

    private void request() {
        if (statusListener != null) {
            statusListener.onStart();
        }
        adapter.requestPage(new Runnable() {
            @Override
            public void run() {
                onComplete();
            }
        });
    }

    @Override
    public void onComplete() {
        setRefreshing(false);
        if (statusListener != null) {
            statusListener.onDataEmpty(adapter == null || adapter.getItemCount() == 0);
            statusListener.onComplete();
        }
    }
}
