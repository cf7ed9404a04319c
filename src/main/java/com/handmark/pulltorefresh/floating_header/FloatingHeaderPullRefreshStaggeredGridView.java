/*
 * Like its parent, but createRefreshableView builds a HeaderFooterStaggeredGridView whose
 * notifyRefreshView calls onRefreshComplete() on this view.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.util.AttributeSet;

public class FloatingHeaderPullRefreshStaggeredGridView extends FloatingHeaderPullRefreshRecyclerView {

	public FloatingHeaderPullRefreshStaggeredGridView(Context context) {
		super(context);
	}

	public FloatingHeaderPullRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingHeaderPullRefreshStaggeredGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public FloatingHeaderPullRefreshStaggeredGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	/**
	 * The narrower return type compiles only because HeaderFooterStaggeredGridView is a
	 * HeaderFooterRecyclerView, so isReadyForPullEnd and isReadyForPullStart in the parent still apply
	 * to it.
	 */
	@Override
	protected HeaderFooterStaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		HeaderFooterStaggeredGridView staggeredGridView = new HeaderFooterStaggeredGridView(context, attrs) {
			@Override
			public void notifyRefreshView() {
				FloatingHeaderPullRefreshStaggeredGridView.this.onRefreshComplete();
			}
		};
		return staggeredGridView;
	}
}
