/*
 * Implements a floating overlay window that the user can drag across the screen.
 * showFloatingWithSize adds a view to the system WindowManager and keeps the window manager and
 * layout params for later moves. Touches go through a GestureDetector. onDown records where the
 * finger started, and each onScroll shifts the window by the movement since the last event.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.biz.chat.ResourceIdsSecondary;
import com.tencent.gamehelper.view.TGTToast;

public abstract class BaseFloatingView extends FrameLayout implements GestureDetector.OnGestureListener {
    protected final Context context;

    /**
     * Set only by showFloatingWithSize. onScroll needs both this and windowManager, so the view
     * must be shown before it is dragged.
     */
    protected WindowManager.LayoutParams layoutParams;

    protected WindowManager windowManager;

    private GestureDetector gestureDetector;

    /**
     * These are raw screen coordinates, not view-local ones, because the view itself moves while
     * it is being dragged.
     */
    private float lastRawX;

    private float lastRawY;

    public BaseFloatingView(Context context) {
        super(context);
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    public BaseFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    public BaseFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * Clearing windowManager afterwards makes a second call do nothing.
     */
    protected void removeFromWindow() {
        if (windowManager != null){
            windowManager.removeViewImmediate(this);
        }
        windowManager = null;
    }

    protected void showFloating(View layout) {
        showFloatingWithSize(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    protected void showFloatingWithSize(View layout, int width, int height) {

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The window is not focusable, so key input stays with the app underneath.
        // FLAG_WATCH_OUTSIDE_TOUCH lets it receive a notice of touches outside its bounds.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // addView can throw when the app may not add this window type. The error is caught, a
        // permission toast is shown, and the view stays detached.
        try {
            windowManager.addView(layout, layoutParams);
        } catch (Throwable throwable) {
            TLog.e("BaseFloatingView", "");
            TGTToast.showToast(context.getString(ResourceIdsSecondary.insufficient_permission));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector, which calls back onDown and onScroll below.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        lastRawX = event.getRawX();
        lastRawY = event.getRawY();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float v, float v1) {
        // For example, if the last point was (100,200) and the finger is now at (130,190), then dx
        // is 30 and dy is -10. The window moves right 30 px and up 10 px. The int x and y drop any
        // fractional part.
        float curRawX = event1.getRawX();
        float curRawY = event1.getRawY();
        float dx = curRawX - lastRawX;
        float dy = curRawY - lastRawY;

        layoutParams.x += dx;
        layoutParams.y += dy;

        windowManager.updateViewLayout(this, layoutParams);

        // Storing the current point means the next scroll step adds only the movement since this
        // one.
        lastRawX = curRawX;
        lastRawY = curRawY;
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float v, float v1) {
        return false;
    }
}
