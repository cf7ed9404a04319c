/*
 * One row of a SwipeRefreshRecyclerListView; its view type picks the view holder registered for
 * it.
 */
package com.tencent.gamehelper.view.swiperefresh;

public abstract class RecyclerItem {
    public abstract int getViewType();
}
