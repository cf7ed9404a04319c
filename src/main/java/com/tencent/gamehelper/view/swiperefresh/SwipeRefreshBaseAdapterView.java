/*
 * Shared base for swipe-refresh containers whose content is an AbsListView fed by a BaseAdapter.
 * It registers itself as the list's scroll listener and turns reaching the last row into a single
 * load-more request through the inherited loadListener and loading flag. It also owns a loading
 * footer that subclasses attach or detach in setFooterVisible. Subclasses supply the list through
 * createContentView, which the base constructor calls before initFooter runs.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.LayoutIds;

public abstract class SwipeRefreshBaseAdapterView<V extends AbsListView> extends SwipeRefreshBaseView implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Tracks whether the footer is currently attached to the list; maintained by subclasses that
     * add and remove it.
     */
    protected boolean footerShown = false;
    /**
     * -1 means no background resource has been set for the footer.
     */
    protected int footerBackground = -1;
    private AbsListView.OnScrollListener scrollListener;
    protected BaseAdapter adapter;
    protected ViewGroup footerView;

    public SwipeRefreshBaseAdapterView(@NonNull Context context) {
        super(context);
        // Called after super() because the content list is created inside the base constructor and
        // initFooter needs it.
        initFooter();
    }

    public SwipeRefreshBaseAdapterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public SwipeRefreshBaseAdapterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter();
    }

    @Override
    public void setLoadListener(LoadListener loadListener) {
        super.setLoadListener(loadListener);
        // The base setLoadListener is empty, so this assignment is what makes the listener visible
        // to onScroll and onRefresh.
        this.loadListener = loadListener;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last row is on screen; e.g. first 10, visible 5, total 15 gives 15 >= 15.
        // An empty list (0 + 0 >= 0) also qualifies.
        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
            if (loadListener != null && !loading && loadListener.hasMore(this)) {
                loading = true;
                loadListener.onLoadMore(this);
                // loading is always true at this point, so the footer is shown while the request
                // runs.
                setFooterVisible(loading);
            }
        }
        if (scrollListener != null) {
            scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    protected ViewGroup createFooterView() {
        // Inflated against the content list only for layout params; it is not attached here.
        ViewGroup footerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(LayoutIds.loadingMoreFooter, (ViewGroup) contentView, false);
        if (footerBackground != -1) {
            footerView.setBackgroundResource(footerBackground);
        }
        return footerView;
    }

    @Override
    protected AbsListView createContentView() {
        // Subclasses must override this, because initFooter casts the result and calls
        // setOnScrollListener on it.
        return null;
    }

    protected void initFooter() {
        // Registering this object is what makes onScroll drive load-more.
        footerView = createFooterView();
        ((AbsListView) contentView).setOnScrollListener(this);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Shows the footer before attaching the adapter and hides it afterwards, so the footer is
        // present when setAdapter runs. In the ListView subclass this adds it with addFooterView
        // beforehand, which lets the list wrap the adapter with footer support.
        setFooterVisible(true);
        this.adapter = adapter;
        ((AbsListView) contentView).setAdapter(adapter);
        setFooterVisible(false);
    }

    public void setFooterVisible(boolean visible) {
        if (visible) {
            // Only reapplies the footer background here; subclasses attach and detach the footer
            // before or after calling this.
            if (footerBackground != -1 && footerView != null) {
                footerView.setBackgroundResource(footerBackground);
            }
        }
    }
}
