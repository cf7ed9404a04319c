/*
 * Scroll listener for list views that pauses ImageLoader2 during touch scrolling, flinging or
 * both, and resumes it once scrolling stops. It then forwards every scroll event to an optional
 * wrapped listener. Both flags are fixed at construction. Only scroll-state changes touch the
 * loader; onScroll is passed straight through.
 */
package com.tencent.bible.vangogh.support;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.tencent.bible.vangogh.ImageLoader2;

/**
 * Custom implementation of {@link AbsListView.OnScrollListener}.
 * Provides possibilities to pause {@link ImageLoader2} during touch scrolling and/or fling scrolling.
 *
 */
public class PauseOnScrollListener2 implements AbsListView.OnScrollListener {

    /**
     * Optional listener that also receives every event; when it is null, events end here.
     */
    private final AbsListView.OnScrollListener delegate;
    private final boolean pauseOnTouchScroll;
    private final boolean pauseOnFling;

    /**
     * Constructor
     *  @param pauseOnTouchScroll Whether pause {@link ImageLoader2} during touch scrolling
     * @param pauseOnFling       Whether pause {@link ImageLoader2} during fling scrolling
     */
    public PauseOnScrollListener2(boolean pauseOnTouchScroll, boolean pauseOnFling) {
        this(pauseOnTouchScroll, pauseOnFling, null);
    }

    /**
     * Constructor
     *  @param pauseOnTouchScroll Whether pause {@link ImageLoader2} during touch scrolling
     * @param pauseOnFling       Whether pause {@link ImageLoader2} during fling scrolling
     * @param customListener     Your custom {@link AbsListView.OnScrollListener} for {@link AbsListView} which also will be get scroll events
     */
    public PauseOnScrollListener2(boolean pauseOnTouchScroll, boolean pauseOnFling, AbsListView.OnScrollListener customListener) {
        this.pauseOnTouchScroll = pauseOnTouchScroll;
        this.pauseOnFling = pauseOnFling;
        delegate = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Idle always resumes, whatever the flags, so a pause from either scroll mode never
            // outlasts the scroll. Example: with pauseOnTouchScroll false and pauseOnFling true,
            // dragging keeps loading, a fling pauses, and coming to rest resumes.
            case OnScrollListener.SCROLL_STATE_IDLE:
                ImageLoader2.resume();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnTouchScroll) {
                    ImageLoader2.pause();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    ImageLoader2.pause();
                }
                break;
        }

        // Forwarded only after the loader state has changed, so the wrapped listener already sees
        // the loader paused or resumed.
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
