/*
 * Adapts the swipe-refresh grid to the DsListContainer interface, so list-driving code can attach
 * an adapter, a header and a callback without knowing the view type. The hasMore flag, set through
 * setLoadingEnabled, is what the installed load listener reports. SwipeRefreshBaseAdapterView's
 * scroll handling reads that answer when the end of the grid is reached and decides whether to
 * start a load-more. setCallback must be called for scroll and swipe events to reach the container
 * callback at all.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.dslist.DsListContainer;

public class DSPullRefreshGridView extends SwipeRefreshGridView implements DsListContainer {

    /**
     * Starts false, so no load-more is requested until setLoadingEnabled(true) is called.
     */
    private boolean hasMore = false;

    public DSPullRefreshGridView(@NonNull Context context) {
        super(context);
    }

    public DSPullRefreshGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DSPullRefreshGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Stops any running spinner before disabling, so the indicator is not left animating while
        // swiping is switched off.
        if (!enabled) {
            refreshLayout.setRefreshing(false);
        }
        refreshLayout.setEnabled(enabled);
    }

    @Override
    public void setCallback(final DsContainerCallback callback) {
        setLoadListener(new LoadListener() {
            @Override
            public boolean hasMore(SwipeRefreshBaseView view) {
                // Consulted only when no load is already running; returning false stops further
                // end-of-list requests.
                return hasMore;
            }

            @Override
            public void onLoadMore(SwipeRefreshBaseView view) {
                // The callback may be null; events are then dropped silently.
                if (callback != null) {
                    callback.onLoadMore();
                }
            }

            @Override
            public void onRefresh(SwipeRefreshBaseView view) {
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });
    }

    public void setListAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public void addHeader(View view) {
        getContentView().addHeaderView(view);
    }

    @Override
    public void addFooter(View view) {

    }

    @Override
    public ViewGroup getContainer() {
        // Returns the grid created by SwipeRefreshGridView, the same view that holds the adapter.
        return getContentView();
    }

    @Override
    public void setLoadingEnabled(boolean enabled) {
        // Only changes what hasMore reports on the next scroll; it does not start or cancel a load
        // itself.
        hasMore = enabled;
    }
}
