/*
 * SwipeRefreshLayout whose "can the content still scroll up" question is answered by a callback
 * of the screen, for contents the layout cannot look into itself.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface ChildScrollUpCallback {
        boolean canChildScrollUp();
    }

    private ChildScrollUpCallback childScrollUpCallback;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildScrollUpCallback(ChildScrollUpCallback callback) {
        this.childScrollUpCallback = callback;
    }

    @Override
    public boolean canChildScrollUp() {
        if (childScrollUpCallback != null) {
            return childScrollUpCallback.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
