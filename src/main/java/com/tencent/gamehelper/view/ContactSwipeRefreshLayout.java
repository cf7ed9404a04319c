/*
 * Allows pull-to-refresh only when the list under the finger is at its top, choosing between two
 * side-by-side lists set through setListViews.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.tencent.skin.SkinSwipeRefreshLayout;

public class ContactSwipeRefreshLayout extends SkinSwipeRefreshLayout {

	private ListView leftList;
	private ListView rightList;
	private boolean refreshLocked;

	public ContactSwipeRefreshLayout(Context context) {
		super(context);
	}

	public ContactSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListViews(ListView leftList, ListView rightList) {
		this.leftList = leftList;
		this.rightList = rightList;
	}

	/**
	 * Refresh is decided at ACTION_DOWN and kept for the rest of the gesture, except that a lock
	 * or a missing list disables it on every event. A touch whose x is within the left list's
	 * width tests that list, and a list permits refresh when it is empty or shows item 0 with its
	 * top not above the edge.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (refreshLocked) {
			setEnabled(false);
		} else if (leftList == null || rightList == null) {
			setEnabled(false);
		} else {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				if (ev.getX() <= leftList.getWidth()) {
					setEnabled(leftList.getChildCount() <= 0 || (leftList.getFirstVisiblePosition() == 0 &&
							leftList.getChildAt(0).getTop() >= 0));
				} else {
					setEnabled(rightList.getChildCount() <= 0 || (rightList.getFirstVisiblePosition() == 0 &&
							rightList.getChildAt(0).getTop() >= 0));
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void setRefreshLocked(boolean locked)
	{
		this.refreshLocked = locked;
	}

}
