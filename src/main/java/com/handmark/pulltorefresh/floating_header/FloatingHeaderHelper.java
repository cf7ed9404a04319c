/*
 * Holds the pull state that a pull-to-refresh view moves through, set by the four on* callbacks,
 * and the wall-clock time of its last scroll. The state survives recreation: its enum ordinal is
 * stored in the saved Bundle, and on restore it indexes values(). When the Bundle lacks the key,
 * the current state stays.
 */
package com.handmark.pulltorefresh.floating_header;

import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Follows a pull-to-refresh view's pull state and scrolling for the header floating over it:
 * the state is kept across save and restore, and the time of the last scroll is recorded.
 */
public class FloatingHeaderHelper {

    public enum PullState {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private static final String KEY_STATE = "floating_header_state";

    private final PullToRefreshBase<? extends View> refreshView;
    private PullState state = PullState.RESET;
    /**
     * Milliseconds from System.currentTimeMillis; 0 until onScrollChanged is first called.
     */
    private long lastScrollTime;

    public FloatingHeaderHelper(PullToRefreshBase<? extends View> refreshView, AttributeSet attrs) {
        this.refreshView = refreshView;
    }

    public PullState getState() {
        return state;
    }

    public long getLastScrollTime() {
        return lastScrollTime;
    }

    public void onPullToRefresh() {
        state = PullState.PULL_TO_REFRESH;
    }

    public void onReleaseToRefresh() {
        state = PullState.RELEASE_TO_REFRESH;
    }

    public void onRefreshing() {
        state = PullState.REFRESHING;
    }

    public void onReset() {
        state = PullState.RESET;
    }

    public void onScrollChanged() {
        lastScrollTime = System.currentTimeMillis();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Stored as an ordinal, so reordering the PullState constants changes what a saved
            // number restores to; REFRESHING, for example, is saved as 3.
            outState.putInt(KEY_STATE, state.ordinal());
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The key check keeps the current state for a Bundle without the key, instead of reading
        // getInt's default 0, which would restore RESET.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_STATE)) {
            state = PullState.values()[savedInstanceState.getInt(KEY_STATE)];
        }
    }
}
