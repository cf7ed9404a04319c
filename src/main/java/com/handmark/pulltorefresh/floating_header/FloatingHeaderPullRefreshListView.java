/*
 * Adds a FloatingHeaderHelper to a pull-to-refresh list. A single scroll listener on the inner
 * ListView tells the helper about every scroll event, then passes each event on to any listeners
 * held in scrollListeners. The state-hook overrides call the superclass and then send the same
 * event to the helper.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Iterator;
import java.util.List;

public class FloatingHeaderPullRefreshListView extends PullToRefreshListView {

	private FloatingHeaderHelper headerHelper;
	/**
	 * Extra scroll listeners, each called after the helper in list order; while the list is null,
	 * only the helper hears events.
	 */
	private List scrollListeners;

	public FloatingHeaderPullRefreshListView(Context context) {
		super(context);
		initHeaderHelper(null);
	}

	public FloatingHeaderPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderHelper(attrs);
	}

	public FloatingHeaderPullRefreshListView(Context context, Mode mode) {
		super(context, mode);
		initHeaderHelper(null);
	}

	public FloatingHeaderPullRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		initHeaderHelper(null);
	}

	/**
	 * Runs after the superclass constructor, so headerHelper is null for any override that
	 * constructor triggers; that is why the later callbacks check for null.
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
		// Superclass state comes first, then the helper restores its own entries from the same
		// Bundle.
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
		// Each of the four pull-state hooks runs the superclass and then the matching helper callback,
		// skipped while the helper does not exist yet.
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
