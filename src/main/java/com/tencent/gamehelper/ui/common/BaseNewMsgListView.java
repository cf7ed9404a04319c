/*
 * Extends the paging list view with pull-to-refresh. A pull shows the spinner, tells a
 * NewMsgListAdapter that loading started and installs a load callback. When that callback
 * completes, it hides the spinner and tells the adapter that loading finished. bindRefreshLayout
 * must run before any pull, since both listeners use the stored layout.
 */
package com.tencent.gamehelper.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.view.pagerlistview.PageListView;
import com.tencent.gamehelper.view.pagerlistview.SimpleLoadCallback;

public class BaseNewMsgListView extends PageListView {
    private SwipeRefreshLayout refreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshLayout.setRefreshing(true);
                    ListAdapter adapter = getAdapter();
                    // Adapters of other types still go through the refresh, just without the start
                    // and complete notifications.
                    if(adapter instanceof NewMsgListAdapter){
                        ((NewMsgListAdapter) adapter).notifyLoadStart();
                    }
                    // The callback is installed again on each pull, and its onComplete pairs
                    // notifyLoadComplete with the notifyLoadStart sent just above.
                    setLoadCallback(loadListener);
                }
            };
    private SimpleLoadCallback loadListener = new SimpleLoadCallback() {
        @Override
        public void onComplete() {
            refreshLayout.setRefreshing(false);
            ListAdapter adapter = getAdapter();
            if(adapter instanceof NewMsgListAdapter){
                ((NewMsgListAdapter) adapter).notifyLoadComplete();
            }
        }
    };

    public BaseNewMsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRefreshLayout(SwipeRefreshLayout layout, NewMsgCallback callback) {
        refreshLayout = layout;
        refreshLayout.setOnRefreshListener(refreshListener);
    }
}
