/*
 * Horizontal scroller that keeps the enclosing ListView and SwipeRefreshLayout from taking over a
 * mainly sideways drag. dispatchTouchEvent sums absolute x and y movement since ACTION_DOWN and
 * turns parent interception on or off on every event. It then passes the event to normal
 * HorizontalScrollView handling. Both parents are optional and are supplied through their setters.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class InfoCustHoriScrollview extends HorizontalScrollView {
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private float lastX = 0f;
    private float lastY = 0f;

    /**
     * Sums of absolute per-move offsets since the last ACTION_DOWN, so back-and-forth motion keeps
     * adding up.
     */
    private float totalDeltaX = 0f;

    private float totalDeltaY = 0f;

    public InfoCustHoriScrollview(Context context) {
        super(context);
    }

    public InfoCustHoriScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoCustHoriScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true stops both parents from intercepting and disables pull-to-refresh; false restores both.
     */
    private void setInterceptTouch(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.requestDisallowInterceptTouchEvent(enable);/*阻止上级View拦截*/
            swipeRefreshLayout.setEnabled(!enable);/*设置不允许上级View处理*/
        }
        if (listView != null) {
            listView.requestDisallowInterceptTouchEvent(enable);/*阻止上级View拦截*/
        }
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout layout) {
        swipeRefreshLayout = layout;
    }

    public void setListView(ListView view) {
        listView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            totalDeltaY = 0;
            totalDeltaX = 0;
            lastX = ev.getX();
            lastY = ev.getY();
            setInterceptTouch(false);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float nowX = ev.getX();
            float nowY = ev.getY();
            float offsetX = nowX - lastX;
            float offsetY = nowY - lastY;
            totalDeltaX += Math.abs(offsetX);
            totalDeltaY += Math.abs(offsetY);
            lastX = nowX;
            lastY = nowY;
            // Horizontal wins when total x is more than twice total y and over 30 px. Example: x
            // 40 and y 15 blocks the parents; x 40 and y 25 releases them. This is checked on
            // every move, so the decision can flip mid-gesture.
            if (totalDeltaX > (1f * totalDeltaY) * 2f && totalDeltaX > 30) {
                setInterceptTouch(true);
            } else {
                setInterceptTouch(false);
            }
        } else {
            // UP, CANCEL and every other action hand control back to the parents.
            setInterceptTouch(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.onTouchEvent(ev);
    }
}
