/*
 * Frame container that wraps a content view inside a SwipeRefreshLayout and a header area driven
 * by an EmptyViewHelper. Construction reads the headerEnabled attribute, inflates the layout,
 * finds the refresh layout and inserts the subclass-created content view into it. Swipe gestures
 * and setRefreshing(true) reach onRefresh, which calls the LoadListener; subclasses call
 * onLoadMore from scroll handling. The protected loading flag is the shared guard: it is set when
 * a refresh or load starts and cleared only by setRefreshing(false), so owners must call that when
 * data arrives.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.cfip.EmptyViewHelper;
import com.tencent.skin.SkinSwipeRefreshLayout;

public abstract class SwipeRefreshBaseView<V extends View> extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Found inside the inflated layout; hosts the content view and reports swipe gestures to this
     * object.
     */
    protected SwipeRefreshLayout refreshLayout;
    protected View contentView;

    /**
     * False unless the XML attribute sets it, because only the attribute constructors read it.
     */
    private boolean headerEnabled;
    private int headerOffset = -1;
    protected TextView headerText;
    protected EmptyViewHelper pullHelper;

    protected LoadListener loadListener;

    /**
     * True from the start of a refresh or load-more until setRefreshing(false); subclasses check
     * it to avoid duplicate requests.
     */
    protected boolean loading = false;

    public SwipeRefreshBaseView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SwipeRefreshBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The single-argument constructor skips this, leaving headerEnabled false.
        readAttributes(attrs, 0);
        initView();
    }

    public SwipeRefreshBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr);
        initView();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, ResourceIds.swipeRefreshView, defStyleAttr, 0);
        headerEnabled = array.getBoolean(ResourceIds.swipeRefreshViewHeaderEnabled, false);
        array.recycle();
    }

    private void initView() {
        View header = LayoutInflater.from(getContext()).inflate(LayoutIds.swipeRefreshBaseView, null);
        // Bypasses the overridden addView, which forwards children into the content view; that
        // view does not exist yet, so the call would throw.
        addViewInternal(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        headerText = header.findViewById(IdRes.headerText);
        pullHelper = new EmptyViewHelper(header, headerEnabled);
        pullHelper.setBackgroundRes(headerOffset);
        refreshLayout = findViewById(IdRes.swipeRefreshLayout);
        // createContentView runs from the base constructor, before subclass field initialisers, so
        // overrides must not depend on subclass fields.
        contentView = createContentView();
        refreshLayout.addView(contentView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(this);
        if (refreshLayout instanceof SkinSwipeRefreshLayout) {
            ((SkinSwipeRefreshLayout) refreshLayout).setInterceptEnabled(true);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children added to this view, for example from XML, land in the content view instead of
        // the frame; a content view that is not a ViewGroup makes the call throw.
        View contentView = getContentView();
        if (contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    final protected void addViewInternal(@NonNull View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    protected View createContentView() {
        return null;
    }

    protected void triggerRefresh() {
        resetHeader();
        // Unlike onRefresh, this skips the listener when a load is already running.
        if (loadListener != null && !loading) {
            loading = true;
            loadListener.onRefresh(this);
        }
    }

    @SuppressWarnings("unchecked")
    public V getContentView() {
        return (V) contentView;
    }

    /**
     * Passing false is how owners report completion: it stops the spinner and clears loading,
     * without which later refreshes through triggerRefresh and scroll loads stay blocked. Passing
     * true also starts a refresh through onRefresh.
     */
    public void setRefreshing(boolean loading) {
        refreshLayout.setRefreshing(loading);
        if (loading) {
            onRefresh();
        } else {
            this.loading = false;
        }
    }

    /**
     * Does nothing here; SwipeRefreshBaseAdapterView's override stores the listener.
     */
    public void setLoadListener(LoadListener loadListener) {
    }

    @Override
    public void onRefresh() {
        // Called by SwipeRefreshLayout on a swipe and by setRefreshing(true); it does not check
        // loading, so a swipe during a load-more still requests a refresh.
        if (loadListener != null) {
            loading = true;
            loadListener.onRefresh(this);
        }
    }

    public void showHeader() {
        pullHelper.hide();
    }

    public void setHeaderText() {
        pullHelper.showError(0, null);
    }

    public void resetHeader() {
        pullHelper.showLoading();
    }

    /**
     * Implemented by the data owner: hasMore gates end-of-list loading, and onLoadMore and
     * onRefresh start the requests.
     */
    public interface LoadListener {

        boolean hasMore(SwipeRefreshBaseView view);

        void onLoadMore(SwipeRefreshBaseView view);

        void onRefresh(SwipeRefreshBaseView view);
    }
}
