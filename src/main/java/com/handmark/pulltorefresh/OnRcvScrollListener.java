/*
 * Detects when a RecyclerView has scrolled to its last item and come to rest, then calls
 * onLoadMore for a subclass to handle. onScrolled records the last visible position on every
 * scroll, using the query that fits the layout manager. onScrollStateChanged later compares that
 * stored position with the item count once scrolling is idle. The two callbacks share
 * lastVisiblePosition, so the check sees only the position from the latest onScrolled; before any
 * scroll it is 0.
 */
package com.handmark.pulltorefresh;

import android.widget.AbsListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.handmark.pulltorefresh.floating_header.HeaderFooterRecyclerView;

public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener {

	/**
	 * Starts idle and is overwritten by every state change.
	 */
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public enum LAYOUT_MANAGER_TYPE {
		LINEAR,
		GRID,
		STAGGERED_GRID
	}

	/**
	 * Set on the first onScrolled and then kept, so a layout manager swapped in later is still
	 * read as the first type.
	 */
	protected LAYOUT_MANAGER_TYPE layoutManagerType;

	protected int lastVisiblePosition;

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		scrollState = newState;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Counts attached child views; when it is zero nothing is laid out and no load is
		// triggered.
		int lastIndex = layoutManager.getChildCount();
		int totalCount = layoutManager.getItemCount();
		if (recyclerView instanceof HeaderFooterRecyclerView) {
			HeaderFooterRecyclerView hfrv = (HeaderFooterRecyclerView) recyclerView;
			// Header and footer rows are taken out of the count. For example, 22 items with one
			// header and one footer give totalCount 20, so loading fires once lastVisiblePosition
			// is 19 or more.
			totalCount -= hfrv.getHeaderCount() + hfrv.getFooterCount();
		}
		if (lastIndex > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
				lastVisiblePosition >= totalCount - 1) {
			onLoadMore();
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		// Detected lazily because the layout manager is only read here; an unsupported one throws
		// on the first scroll.
		if (layoutManagerType == null) {
			if (layoutManager instanceof LinearLayoutManager) {
				layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
			} else if (layoutManager instanceof GridLayoutManager) {
				layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
			} else if (layoutManager instanceof StaggeredGridLayoutManager) {
				layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
			} else {
				throw new RuntimeException(
						"Unsupported LayoutManager used. Valid ones are LinearLayoutManager, " +
								"GridLayoutManager and" +
								" StaggeredGridLayoutManager");
			}
		}
		switch (layoutManagerType) {
			case LINEAR:
				lastVisiblePosition = ((LinearLayoutManager) layoutManager)
						.findLastVisibleItemPosition();
				break;
			case GRID:
				lastVisiblePosition = ((GridLayoutManager) layoutManager)
						.findLastVisibleItemPosition();
				break;
			case STAGGERED_GRID:
				int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager)
						.findLastVisibleItemPositions(null);
				// get maximum element within the list
				lastVisiblePosition = findMaxValue(lastVisibleItemPositions);
				break;
			default:
				break;
		}
	}

	/**
	 * Needs at least one element, because an empty array throws on index 0. Per-span positions {5,
	 * 9, 7} give 9.
	 */
	private int findMaxValue(int[] intList) {
		int max = intList[0];
		for (int i : intList) {
			if (i > max) {
				max = i;
			}
		}
		return max;
	}

	/**
	 * Runs each time scrolling goes idle at the end, so stopping there several times calls it
	 * several times.
	 */
	public abstract void onLoadMore();

}
