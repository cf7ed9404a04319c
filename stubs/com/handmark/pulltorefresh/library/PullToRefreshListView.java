// Stand-in for the Android-PullToRefresh library's PullToRefreshListView (not served by any registry).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView: ready to pull from the start when the first item's top is in
 * view, from the end when the last item's bottom is.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // This stub returns a plain ListView, whereas the library builds its own ListView subclass
        // and, when enabled, adds loading views as header and footer items; this stub never adds
        // them.
        ListView view = new ListView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView view = getRefreshableView();
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (view.getFirstVisiblePosition() <= 0) {
            View first = view.getChildAt(0);
            return first != null && first.getTop() >= view.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView view = getRefreshableView();
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int last = adapter.getCount() - 1;
        if (view.getLastVisiblePosition() >= last) {
            View lastChild = view.getChildAt(view.getChildCount() - 1);
            return lastChild != null && lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
        }
        return false;
    }
}
