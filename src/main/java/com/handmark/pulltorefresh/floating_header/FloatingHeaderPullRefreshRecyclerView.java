/*
 * A pull-to-refresh wrapper around a HeaderFooterRecyclerView that has a
 * StaggeredGridLayoutManager, with a FloatingHeaderHelper that follows the refresh events.
 * isReadyForPullEnd and isReadyForPullStart decide end and start positions by reading the first
 * or last completely visible position of each span into one shared buffer. createRefreshableView
 * builds the inner view so that its notifyRefreshView calls back into this wrapper. The state-hook
 * overrides call the superclass and then forward to the helper.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class FloatingHeaderPullRefreshRecyclerView extends PullToRefreshBase<HeaderFooterRecyclerView> {

	private FloatingHeaderHelper headerHelper;
	/**
	 * A per-span buffer shared by isReadyForPullEnd and isReadyForPullStart, reallocated only when
	 * the span count changes, so repeated checks don't allocate.
	 */
	private int[] spanEdgePositions;


	public FloatingHeaderPullRefreshRecyclerView(Context context) {
		super(context);
		initHeaderHelper(null);
	}

	public FloatingHeaderPullRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderHelper(attrs);
	}

	public FloatingHeaderPullRefreshRecyclerView(Context context, Mode mode) {
		super(context, mode);
		initHeaderHelper(null);
	}

	public FloatingHeaderPullRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		initHeaderHelper(null);
	}

	private void initHeaderHelper(AttributeSet attrs) {
		headerHelper = new FloatingHeaderHelper(this, attrs);
	}

	/**
	 * Returns true only in BOTH or PULL_FROM_END mode, with an adapter set, when some span's last
	 * completely visible position equals the content count.
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		if (getMode() == Mode.BOTH || getMode() == Mode.PULL_FROM_END) {
			HeaderFooterRecyclerView recyclerView = getRefreshableView();
			RecyclerView.Adapter adapter = recyclerView.getAdapter();

			if (null == adapter) {
				return false;
			}

			// The cast needs a StaggeredGridLayoutManager; any other layout manager throws
			// ClassCastException here.
			StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
			int spanCount = staggeredLayoutManager.getSpanCount();
			if (null == spanEdgePositions || spanEdgePositions.length != spanCount) {
				spanEdgePositions = new int[spanCount];
			}
			if (spanCount == 0) {
				return false;
			}
			staggeredLayoutManager.findLastCompletelyVisibleItemPositions(spanEdgePositions);
			// Header and footer counts are removed from the adapter total. With 22 items, one
			// header and one footer, bottomIndex is 20, and one span reaching 20 is enough.
			int bottomIndex = adapter.getItemCount() - recyclerView.getHeaderCount()
					- recyclerView.getFooterCount();
			for (int edgePosition : spanEdgePositions) {
				if (edgePosition == bottomIndex) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true only in BOTH or PULL_FROM_START mode, when some span starts near position 0 and
	 * the first attached child's top sits exactly at 0.
	 */
	@Override
	protected boolean isReadyForPullStart() {
		if (getMode() == Mode.BOTH || getMode() == Mode.PULL_FROM_START) {
			HeaderFooterRecyclerView recyclerView = getRefreshableView();
			StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
			int spanCount = staggeredGridLayoutManager.getSpanCount();
			if (null == spanEdgePositions || spanEdgePositions.length != spanCount) {
				spanEdgePositions = new int[spanCount];
			}
			if (spanCount == 0) {
				return false;
			}
			staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(spanEdgePositions);
			// With no attached children there is nothing to measure, and this return also keeps
			// getChildAt(0) from returning null below.
			if (recyclerView.getChildCount() == 0) {
				return false;
			}
			for (int edgePosition : spanEdgePositions) {
				// The first span whose first completely visible position is 0 or 1 decides the
				// result; spans after it are not checked.
				if (edgePosition <= 1) {
					int top = recyclerView.getChildAt(0).getTop();
					return top == 0;
				}
			}
		}
		return false;
	}

	@Override
	protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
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

	@Override
	protected HeaderFooterRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		// An anonymous subclass sends notifyRefreshView to onRefreshComplete() on this outer view.
		HeaderFooterRecyclerView recyclerView = new HeaderFooterRecyclerView(context, attrs) {
			@Override
			public void notifyRefreshView() {
				FloatingHeaderPullRefreshRecyclerView.this.onRefreshComplete();
			}
		};
		return recyclerView;
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		// Always vertical, whatever the layout manager's orientation is.
		return Orientation.VERTICAL;
	}
}
