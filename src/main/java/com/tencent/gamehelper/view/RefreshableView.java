/*
 * Pull-to-refresh container of the older league chart list: pulling down starts the refresh
 * listener, and finishRefresh closes the refresh header again.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshableView extends SwipeRefreshLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    private int refreshId;

    public RefreshableView(Context context) {
        super(context);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The id tells several refreshable views of one screen apart. */
    public void setRefreshListener(final RefreshListener listener, int id) {
        refreshId = id;
        setOnRefreshListener(listener == null ? null : listener::onRefresh);
    }

    public int getRefreshId() {
        return refreshId;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
