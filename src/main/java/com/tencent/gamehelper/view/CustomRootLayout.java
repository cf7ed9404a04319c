/*
 * Tracks its own size changes to detect the soft keyboard and to show or hide the first
 * PanelLayout among its descendants. A global layout listener turns each height change into a
 * keyboard height stored through SoftKeyboardUtils, and relayouts the panel when the stored height
 * no longer matches it. onLayout and onMeasure compare the current bottom or height with earlier
 * values: shrinking requests the panel, and returning to the largest bottom releases it. A
 * TouchInterceptor, when set, sees each touch first.
 */
package com.tencent.gamehelper.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.tencent.gamehelper.utils.SoftKeyboardUtils;

/**
 * 自定义的Root的LinearLayout
 */

public class CustomRootLayout extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface TouchInterceptor {
        boolean onTouchEvent(MotionEvent event);
    }

    private TouchInterceptor touchInterceptor;

    /**
     * Fallback in pixels until the system status_bar_height dimension is found; getIdentifier
     * gives 0 when that dimension is missing.
     */
    private int statusBarHeight = 50;
    private boolean statusBarHeightResolved = false;
    private int lastMeasuredHeight = -1;
    /**
     * Last value passed to setPanelVisible; onMeasure shows the panel on growth only while this is
     * true.
     */
    private boolean panelRequested = false;
    private PanelLayout panelLayout;

    public CustomRootLayout(Context context) {
        super(context);

        initLayoutListener();
    }

    public CustomRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayoutListener();
    }

    @TargetApi(11)
    public CustomRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayoutListener();
    }

    @TargetApi(21)
    public CustomRootLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initLayoutListener();
    }

    /**
     * Searches depth-first. The first PanelLayout found is cached and returned from then on, but a
     * failed search is not cached and runs again on the next call.
     */
    private PanelLayout findPanelLayout(View view) {
        if (panelLayout != null) return panelLayout;

        if (view instanceof PanelLayout) {
            panelLayout = (PanelLayout)view;
            return panelLayout;
        }

        if (view instanceof ViewGroup) {
            for (int i=0; i<((ViewGroup)view).getChildCount(); ++i) {
                PanelLayout layout = findPanelLayout(((ViewGroup) view).getChildAt(i));
                if (layout != null) {
                    panelLayout = layout;
                    return panelLayout;
                }
            }
        }

        return null;
    }

    private void initLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        if (!statusBarHeightResolved) {
            // 获取状态栏高度
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                statusBarHeightResolved = true;
            }
        }
    }

    /**
     * Height from the previous global layout; 0 means not yet recorded, so a zero-height layout
     * keeps re-recording.
     */
    private int lastKeyboardHeight = 0;

    @Override
    public void onGlobalLayout() {
        int currentHeight = getHeight();
        if (lastKeyboardHeight == 0) {
            // 记录初始高度
            lastKeyboardHeight = currentHeight;
            return;
        }

        // 前后两次的高度不同，键盘状态变化
        if (lastKeyboardHeight != currentHeight) {
            int distance = Math.abs(lastKeyboardHeight - currentHeight);
            lastKeyboardHeight = currentHeight;

            // The keyboard height is the absolute difference, so 2000 to 1200 gives 800. The panel
            // relayouts only when saveKeyboardHeight returns true and its height differs from
            // getClampedKeyboardHeight.
            if (SoftKeyboardUtils.saveKeyboardHeight(distance)) {
                PanelLayout layout = findPanelLayout(this);
                if (layout != null && layout.getHeight() != SoftKeyboardUtils.getClampedKeyboardHeight()) {
                    // 更新布局
                    layout.applyLayout();
                }
            }
        }
    }

    protected void setPanelVisible(boolean visible) {
        panelRequested = visible;
        PanelLayout layout = findPanelLayout(this);
        if (layout != null) {
            layout.setVisibilityLocked(visible);
        }
    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        this.touchInterceptor = interceptor;
    }

    /**
     * A true result consumes the event, so children never receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (touchInterceptor != null) {
            handled = touchInterceptor.onTouchEvent(ev);
        }
        if (handled) return true;
        return super.dispatchTouchEvent(ev);
    }

    private int maxLayoutHeight = 0;
    private long lastLayoutTime = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // maxLayoutHeight is 0 only before the first layout, which just records the bottom. Later,
        // a bottom below the maximum, such as 1200 after 2000, requests the panel; reaching the
        // maximum again releases it and stamps lastLayoutTime.
        if (b >= maxLayoutHeight || maxLayoutHeight == 0) {
            if (maxLayoutHeight != 0) {
                // 还原状态
                setPanelVisible(false);
                lastLayoutTime = SystemClock.elapsedRealtime();
            }
        } else {
            setPanelVisible(true);
        }
        if (maxLayoutHeight < b) {
            maxLayoutHeight = b;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // 高度合法
        if (height >= 0) {
            if (lastMeasuredHeight < 0) {
                // 记录初始高度
                lastMeasuredHeight = height;
            } else {
                // A zero change, or growth by exactly the status bar height (1800 to 1900 with a
                // 100 px bar), is ignored and keeps the old lastMeasuredHeight. Shrinking makes
                // the panel hide during its measure, while growth shows it only while the panel is
                // requested.
                int delta = lastMeasuredHeight - height;
                // 高度变化且不是状态栏高度引起的变化
                if (!(delta == 0 || delta == -statusBarHeight)) {
                    lastMeasuredHeight = height;
                    PanelLayout layout = findPanelLayout(this);
                    if (layout != null) {
                        if (delta > 0) {
                            layout.setHideOnMeasure(true);
                        } else if (panelRequested) {
                            layout.setShown(true);
                        }
                    }
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
