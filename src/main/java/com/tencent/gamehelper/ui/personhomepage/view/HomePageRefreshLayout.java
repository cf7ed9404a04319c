/*
 * Pull-to-refresh layout of the home page. The pull starts only when the view set with
 * setRefreshChild is scrolled to its top; without one the direct child decides, as in
 * SwipeRefreshLayout.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HomePageRefreshLayout extends SwipeRefreshLayout {

    private View refreshChild;

    public HomePageRefreshLayout(Context context) {
        super(context);
    }

    public HomePageRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshChild(View child) {
        this.refreshChild = child;
    }

    /**
     * Stops a running refresh without calling the listener.
     */
    public void cancelRefresh() {
        setRefreshing(false);
    }

    @Override
    public boolean canChildScrollUp() {
        if (refreshChild != null) {
            return refreshChild.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
