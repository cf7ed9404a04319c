/*
 * SwipeRefreshLayout that, when inflated with attributes, passes them to
 * SkinThemeManager.parseSkinAttributes and applies an optional progress color from
 * SkinStyleable.swipeRefreshAttrs. With setInterceptEnabled(true), onInterceptTouchEvent tracks
 * travel since ACTION_DOWN and declines mostly horizontal drags so children keep them; otherwise
 * SwipeRefreshLayout decides.
 */
package com.tencent.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.gamehelper.compat.skin.SkinStyleable;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinSwipeRefreshLayout extends SwipeRefreshLayout implements Skinnable {

    private int skinAttrIds[];
    private float lastX;
    private float lastY;
    private Map skinAttrMap = new HashMap();
    /**
     * Off by default, so the tracking block is skipped until enabled.
     */
    private boolean interceptEnabled = false;
    private float totalDx;
    private float totalDy;

    public SkinSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SkinSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseSkinAttrs(attrs);

        // load custom arrow color if exist.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SkinStyleable.swipeRefreshAttrs);
        try {
            int pColorId = typedArray.getColor(SkinStyleable.swipeRefreshColorIndex, 0xffffffff);
            // The getColor default doubles as a not-set marker, so only a different value replaces
            // the color scheme.
            if (pColorId != 0xffffffff) {
                setColorSchemeColors(pColorId);
            }
        } catch (Exception e) {
        }
        // Recycled after the try so the TypedArray is released even if reading throws.
        typedArray.recycle();
    }

    private void parseSkinAttrs(AttributeSet attrs) {
        skinAttrIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinAttrMap, getContext(), this);
    }

    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }

    @Override
    public void applySkin() {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Reset on every ACTION_DOWN so each gesture is measured from zero.
                    totalDx = totalDy = 0;
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curX = ev.getX();
                    float curY = ev.getY();
                    // Totals add absolute steps, so back-and-forth motion counts fully; e.g. DOWN
                    // at (0,0), MOVE to (10,3) gives 10 over 3 and returns false.
                    totalDx += Math.abs(curX - lastX);
                    totalDy += Math.abs(curY - lastY);
                    lastX = curX;
                    lastY = curY;
                    // Equal totals, as on a first MOVE with no travel, fall through to the final
                    // super call.
                    if (totalDx > totalDy) {
                        // for horizontal scroll
                        return false;
                    } else if (totalDy > totalDx) {
                        // for vertical scroll
                        super.onInterceptTouchEvent(ev);
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
