/*
 * Adapts the swipe-refresh list to the DsListContainer interface, so list-driving code can attach
 * an adapter, headers and a callback without knowing the view type. setLoadingEnabled stores the
 * hasMore flag, which the installed load listener returns. SwipeRefreshBaseAdapterView's onScroll
 * reads it once the last row is visible, before requesting more data. Nothing reaches the
 * container callback until setCallback has installed the listener.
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

public class DSPullRefreshListView extends SwipeRefreshListView implements DsListContainer {

    /**
     * Starts false, so scrolling to the end requests nothing until setLoadingEnabled(true) is
     * called.
     */
    private boolean hasMore = false;

    public DSPullRefreshListView(@NonNull Context context) {
        super(context);
    }

    public DSPullRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DSPullRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Stops a running spinner first, so disabling never leaves the indicator animating.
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
                // Checked only while no load is in progress; false ends end-of-list requests.
                return hasMore;
            }

            @Override
            public void onLoadMore(SwipeRefreshBaseView view) {
                // A null callback is tolerated and the event is ignored.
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
        // Uses ListView's own header support, so headers scroll with the rows.
        getContentView().addHeaderView(view);
    }

    @Override
    public void addFooter(View view) {

    }

    @Override
    public ViewGroup getContainer() {
        // Returns the ListView created by SwipeRefreshListView.
        return getContentView();
    }

    @Override
    public void setLoadingEnabled(boolean enabled) {
        // Takes effect on the next scroll event; an already started load is not affected.
        hasMore = enabled;
    }
}
