/*
 * Adds a FloatingHeaderHelper to a pull-to-refresh ScrollView. createRefreshableView supplies an
 * inner ScrollView subclass that reports every scroll change to the helper, even for a scrollTo
 * that leaves the position the same. That subclass also feeds overscroll deltas to OverscrollHelper
 * against this outer view. The state-hook overrides call the superclass and then forward to the helper.
 */
package com.handmark.pulltorefresh.floating_header;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class FloatingHeaderPullRefreshScrollView extends PullToRefreshScrollView {

	private FloatingHeaderHelper headerHelper;

	public FloatingHeaderPullRefreshScrollView(Context context) {
		super(context);
		initHeaderHelper(null);
	}

	public FloatingHeaderPullRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderHelper(attrs);
	}

	public FloatingHeaderPullRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
		initHeaderHelper(null);
	}

	public FloatingHeaderPullRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		initHeaderHelper(null);
	}

	/**
	 * Called after the superclass constructor, so headerHelper is null for anything that
	 * constructor triggers; the null checks cover that.
	 */
	private void initHeaderHelper(AttributeSet attrs) {
		headerHelper = new FloatingHeaderHelper(this, attrs);
	}

	private void notifyHelperScroll() {
		if (headerHelper != null) {
			headerHelper.onScrollChanged();
		}
	}

	/**
	 * Superclass state is handled first, then the helper uses the same Bundle.
	 */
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

	/**
	 * The four pull-state hooks each run the superclass and then the matching helper callback,
	 * skipped while the helper is null.
	 */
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
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new InternalScrollViewSDK9(context, attrs);

		return scrollView;
	}

	/**
	 * An inner, non-static class so it can reach notifyHelperScroll and pass the outer view to
	 * OverscrollHelper.
	 */
	@TargetApi(9)
	public class InternalScrollViewSDK9 extends ScrollView {

		public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Returning 0 stops the ScrollView from scrolling by itself to bring a focused child's
		 * rectangle on screen.
		 */
		@Override
		protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
			return 0;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// A disabled view never intercepts touches, so they pass on to its child.
			return isEnabled() && super.onInterceptTouchEvent(ev);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);

			notifyHelperScroll();
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
									   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			// The platform result is returned unchanged; OverscrollHelper only gets the same
			// deltas in addition.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
					maxOverScrollY, isTouchEvent);
			OverscrollHelper.overScrollBy(FloatingHeaderPullRefreshScrollView.this, deltaX, scrollX, deltaY,
					scrollY, computeMaxScrollY(), isTouchEvent);
			return returnValue;
		}

		@Override
		public void scrollTo(int x, int y) {
			final int oldX = getScrollX();
			final int oldY = getScrollY();

			super.scrollTo(x, y);

			// onScrollChanged is not called when the position stays the same, so notify here
			if (oldX == getScrollX() && oldY == getScrollY()) {
				notifyHelperScroll();
			}
		}

		/**
		 * The scroll range is the child's height minus the inner viewport. A 1500 px child in a
		 * 1000 px view with 20 and 30 px padding gives 1500 − 950 = 550, and a shorter child gives
		 * 0.
		 */
		private int computeMaxScrollY() {
			if (getChildCount() > 0) {
				return Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
			}

			return 0;
		}
	}

	public interface FloatingHeaderCallback {

	}
}
