/*
 * Adds a FloatingHeaderHelper to a pull-to-refresh grid. A single scroll listener on the inner
 * GridView tells the helper about every scroll event, then hands the event on to any listeners in
 * scrollListeners. The state-hook overrides each run the superclass first and then pass the same
 * event to the helper.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.Iterator;
import java.util.List;

public class FloatingHeaderPullRefreshGridView extends PullToRefreshGridView {

	private FloatingHeaderHelper headerHelper;
	/**
	 * Extra scroll listeners, each called after the helper in list order; while the list is null,
	 * only the helper hears events.
	 */
	private List scrollListeners;

	public FloatingHeaderPullRefreshGridView(Context context) {
		super(context);
		initHeaderHelper(null);
	}

	public FloatingHeaderPullRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderHelper(attrs);
	}

	public FloatingHeaderPullRefreshGridView(Context context, Mode mode) {
		super(context, mode);
		initHeaderHelper(null);
	}

	public FloatingHeaderPullRefreshGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		initHeaderHelper(null);
	}

	/**
	 * Runs only after the superclass constructor returns, so headerHelper is still null for any
	 * override called during that constructor; the null checks below cover that window.
	 */
	private void initHeaderHelper(AttributeSet attrs) {
		headerHelper = new FloatingHeaderHelper(this, attrs);

		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

			private void notifyHelperScroll() {
				if (headerHelper != null) {
					headerHelper.onScrollChanged();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				notifyHelperScroll();

				if (scrollListeners != null) {
					Iterator iterator = scrollListeners.iterator();
					while (iterator.hasNext()) {
						((AbsListView.OnScrollListener) iterator.next()).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				notifyHelperScroll();

				if (scrollListeners != null) {
					Iterator iterator = scrollListeners.iterator();
					while (iterator.hasNext()) {
						((AbsListView.OnScrollListener) iterator.next()).onScrollStateChanged(view, scrollState);
					}
				}
			}

		});
	}

	@Override
	protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
		// Restore and save call the superclass first, and then the helper reads or writes its own
		// entries in the same Bundle.
		super.onPtrRestoreInstanceState(savedInstanceState);
		headerHelper.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPtrSaveInstanceState(Bundle outState) {
		super.onPtrSaveInstanceState(outState);
		headerHelper.onSaveInstanceState(outState);
	}

	@Override
	protected void onPullToRefresh() {
		// The four pull-state hooks follow one pattern: the superclass runs, then the matching helper
		// callback runs, guarded against the helper not yet existing.
		super.onPullToRefresh();
		if (headerHelper != null) {
			headerHelper.onPullToRefresh();
		}
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		if (headerHelper != null) {
			headerHelper.onRefreshing();
		}
	}

	@Override
	protected void onReleaseToRefresh() {
		super.onReleaseToRefresh();
		if (headerHelper != null) {
			headerHelper.onReleaseToRefresh();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		if (headerHelper != null) {
			headerHelper.onReset();
		}
	}
}
