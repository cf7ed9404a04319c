/*
 * Outer ViewPager of screens whose pages hold pagers of their own: a swipe goes first to an inner
 * pager that can still move that way (ViewPager.canScroll), and only at its edge to this one.
 * Scrolling by swipe can be turned off, and so can intercepting touches at all; a swipe that
 * starts within the edge width of a side always turns this pager.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ParentViewPager extends ViewPager {
    protected boolean scrollEnabled = true;
    protected boolean interceptEnabled = true;
    private int edgeWidth;
    private boolean edgeDrag;

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /** Swipes that start this close to the left or right edge turn this pager's page, not an inner one. */
    public void setEdgeWidth(int edgeWidth) {
        this.edgeWidth = edgeWidth;
    }

    @Override
    protected boolean canScroll(android.view.View v, boolean checkV, int dx, int x, int y) {
        if (edgeDrag && v != this) {
            return false;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    public void setInterceptEnabled(boolean enabled) {
        this.interceptEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled || !interceptEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            edgeDrag = edgeWidth > 0 && (ev.getX() < edgeWidth || ev.getX() > getWidth() - edgeWidth);
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // pointer index out of range on multi-touch: not a swipe of this pager
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
