// Stand-in for the Android-PullToRefresh library's OverscrollHelper (not served by any registry).
package com.handmark.pulltorefresh.library;

/**
 * Lets a fling that runs past the refreshable view's edge pull the layout a little and spring
 * back, as the library's overscroll does.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * Called from the refreshable view's overScrollBy. Only flings (not touch drags) of a view
     * that is not refreshing, in a direction its mode allows, move the layout.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
                                    int scrollY, int scrollRange, boolean isTouchEvent) {
        if (isTouchEvent || view.isRefreshing() || view.getPullToRefreshScrollDirection() != PullToRefreshBase.Orientation.VERTICAL) {
            return;
        }
        int newScroll = scrollY + deltaY;
        PullToRefreshBase.Mode mode = view.getMode();
        if (newScroll < 0 && mode.permitsPullFromStart()) {
            view.setHeaderScroll(Math.round(newScroll / PullToRefreshBase.FRICTION));
            view.smoothScrollTo(0);
        } else if (newScroll > scrollRange && mode.permitsPullFromEnd()) {
            view.setHeaderScroll(Math.round((newScroll - scrollRange) / PullToRefreshBase.FRICTION));
            view.smoothScrollTo(0);
        }
    }
}
