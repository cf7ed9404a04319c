// Stand-in for the MNA ZTSDK download kit: SwipeMenuLayout, a row whose menu (its last child) slides in when swiped left.
package com.tencent.mna.ztsdk.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends LinearLayout {
    private float downX;
    private boolean open;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    private int menuWidth() {
        View menu = getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
        return menu == null ? 0 : menu.getWidth();
    }

    public void openMenu() {
        open = true;
        scrollTo(menuWidth(), 0);
    }

    public void closeMenu() {
        open = false;
        scrollTo(0, 0);
    }

    public boolean isMenuOpen() {
        return open;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 24) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            if (downX - ev.getX() > menuWidth() / 2f) {
                openMenu();
            } else {
                closeMenu();
            }
            return true;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }
}
