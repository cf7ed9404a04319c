/*
 * Pull-to-refresh wrapper around a StickyListHeadersListView with vertical orientation. i() builds
 * the list and hooks a scroll listener that calls f() whenever J() is true during a scroll event.
 * F() checks that the last item is fully shown in the list from l(). G() checks the top using the
 * first direct child and that child's own first child, with isAtTop as the fallback.
 */
package com.tencent.wegame.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 下拉刷新的StickyListHeadersListView
 */
public class Pull2RefreshStickyListView extends PullToRefreshBase<StickyListHeadersListView> {
    public Pull2RefreshStickyListView(Context context) {
        super(context);
    }

    public Pull2RefreshStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pull2RefreshStickyListView(Context context, Mode mode) {
        super(context, mode);
    }

    public Pull2RefreshStickyListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation t() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StickyListHeadersListView i(Context context, AttributeSet attrs) {
        StickyListHeadersListView view = new StickyListHeadersListView(context, attrs);
        // onScroll fires repeatedly while scrolling, so f() can run many times in one gesture as
        // long as J() stays true; changes of scroll state are ignored.
        view.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if(J()){
                    f();
                }
            }
        });
        return view;
    }
    /**
     * The result of getAdapter() is not used; this helper always returns true, so G() answers true whenever
     * its own checks do not return first.
     */
    private boolean isAtTop(){
        ((StickyListHeadersListView) v()).getAdapter();
        return true;
    }

    @Override
    protected boolean F() {
        // This is the same end check as in the SlideAndDragListView version. For example, first
        // visible 20, 8 children and 28 items give 28 >= 28, and then the last child's bottom must
        // not exceed the wrapped list's height.
        final int count = ((StickyListHeadersListView)v()).getWrappedList().getChildCount() - 1;
        final View lastVisibleChild = ((StickyListHeadersListView)v()).getWrappedList().getChildAt(count);

        return ((StickyListHeadersListView)v()).getWrappedList().getAdapter() != null &&
                ((StickyListHeadersListView)v()).getWrappedList().getFirstVisiblePosition() + ((StickyListHeadersListView)v()).getWrappedList().getChildCount() >= ((StickyListHeadersListView)v()).getWrappedList().getAdapter().getCount() &&
                lastVisibleChild != null &&
                lastVisibleChild.getBottom() <= ((StickyListHeadersListView)v()).getWrappedList().getHeight();
    }

    @Override
    protected boolean G() {
        ((StickyListHeadersListView) v()).getAdapter();
        // The direct children are inspected only when getCount() is positive; otherwise the answer comes
        // straight from isAtTop.
        if (((StickyListHeadersListView)v()).getCount() > 0) {
            View mostTop = ((StickyListHeadersListView)v()).getChildCount() > 0
                    ?((StickyListHeadersListView)v()).getChildAt(0)
                    : null;
            if (null != mostTop) {
                // A first direct child whose top is not 0 returns false right away.
                if(mostTop.getTop()!=0){
                    return false;
                }
                if(mostTop instanceof ViewGroup
                        && ((ViewGroup)mostTop).getChildCount()>0){
                  View child = ((ViewGroup)mostTop).getChildAt(0);
                  // When the first child is a ViewGroup with children, the answer is whether its
                  // own first child also sits at top 0 and the wrapped list shows its first item;
                  // otherwise the code falls through to isAtTop.
                  return (child.getTop()==0)
                          && ((StickyListHeadersListView)v()).getWrappedList().getFirstVisiblePosition() == 0;
                }
            }
        }
        return isAtTop();
    }
}
