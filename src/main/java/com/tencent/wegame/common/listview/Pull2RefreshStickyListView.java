/*
 * Pull-to-refresh wrapper around a StickyListHeadersListView with vertical orientation.
 * createRefreshableView() builds the list and hooks a scroll listener that calls
 * onRefreshComplete() whenever isRefreshing() is true during a scroll event. isReadyForPullEnd()
 * checks that the last item is fully shown in the list from getWrappedList().
 * isReadyForPullStart() checks the top using the first direct child and that child's own first
 * child, with isAtTop as the fallback.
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
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        StickyListHeadersListView view = new StickyListHeadersListView(context, attrs);
        // onScroll fires repeatedly while scrolling, so onRefreshComplete() can run many times in one
        // gesture as long as isRefreshing() stays true; changes of scroll state are ignored.
        view.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if(isRefreshing()){
                    onRefreshComplete();
                }
            }
        });
        return view;
    }
    /**
     * The result of getAdapter() is not used; this helper always returns true, so
     * isReadyForPullStart() answers true whenever its own checks do not return first.
     */
    private boolean isAtTop(){
        getRefreshableView().getAdapter();
        return true;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // This is the same end check as in the SlideAndDragListView version. For example, first
        // visible 20, 8 children and 28 items give 28 >= 28, and then the last child's bottom must
        // not exceed the wrapped list's height.
        final int count = getRefreshableView().getWrappedList().getChildCount() - 1;
        final View lastVisibleChild = getRefreshableView().getWrappedList().getChildAt(count);

        return getRefreshableView().getWrappedList().getAdapter() != null &&
                getRefreshableView().getWrappedList().getFirstVisiblePosition() + getRefreshableView().getWrappedList().getChildCount() >= getRefreshableView().getWrappedList().getAdapter().getCount() &&
                lastVisibleChild != null &&
                lastVisibleChild.getBottom() <= getRefreshableView().getWrappedList().getHeight();
    }

    @Override
    protected boolean isReadyForPullStart() {
        getRefreshableView().getAdapter();
        // The direct children are inspected only when getCount() is positive; otherwise the answer comes
        // straight from isAtTop.
        if (getRefreshableView().getCount() > 0) {
            View mostTop = getRefreshableView().getChildCount() > 0
                    ?getRefreshableView().getChildAt(0)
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
                          && getRefreshableView().getWrappedList().getFirstVisiblePosition() == 0;
                }
            }
        }
        return isAtTop();
    }
}
