/*
 * Makes a pull-to-refresh layout that stops intercepting a gesture once it turns out to be
 * horizontal, so horizontally scrolling children keep their touches. The constructor reads an
 * optional color-scheme resource from XML and applies it as the spinner color. It also gives the
 * background to a skin helper, which the background setters keep informed. The touch fields are
 * shared across the event calls of one gesture. They are reset on ACTION_DOWN and cleared on
 * ACTION_UP or ACTION_CANCEL.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.SkinResources;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;
import com.tencent.gamehelper.compat.skin.SkinStyleable;
import com.tencent.skin.SkinSwipeRefreshLayout;

public class GHSkinSwipeRefreshLayout extends SkinSwipeRefreshLayout implements SkinTarget {

    // 是否已判定为横向拖动
    private boolean isBeingDragged;
    /**
     * System touch slop in pixels for this context. A sideways move must exceed it before the
     * gesture counts as horizontal.
     */
    private final int touchSlop;
    private float initialTouchX;
    private float initialTouchY;
    private ViewSkinHelper backgroundSkinHelper;
    /**
     * Color-scheme resource id from XML. It stays 0 when the attribute is absent, and then the
     * default spinner colors are kept.
     */
    private int colorSchemeResId = 0;

    public GHSkinSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public GHSkinSwipeRefreshLayout(Context context, AttributeSet attrs) {
        // Only the two-argument super constructor is used, so the helper below is given default
        // style 0.
        super(context, attrs);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        backgroundSkinHelper = SkinHelpers.getViewHelper(this);
        backgroundSkinHelper.applyAttributes(attrs, 0);


        TypedArray a = null;
        try {
            // Reads only the attribute set given by SkinStyleable, with no default style. The
            // finally block recycles the array even if a read throws; the null check covers
            // obtainStyledAttributes itself failing.
            a = getContext().obtainStyledAttributes(attrs, SkinStyleable.swipeRefreshLayoutAttrs, 0, 0);
            if (a.hasValue(SkinStyleable.swipeRefreshLayoutColorScheme)) {
                colorSchemeResId = a.getResourceId(SkinStyleable.swipeRefreshLayoutColorScheme, 0);
            }
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // Runs after the id has been read, so a missing attribute leaves the id at 0 and nothing
        // is set.
        applyColorScheme();
    }

    private void applyColorScheme() {
        // The id first passes through BaseSkinHelper.sanitizeResId. Only a non-zero result is
        // resolved through SkinResources and set as the single color of the scheme.
        colorSchemeResId = BaseSkinHelper.sanitizeResId(colorSchemeResId);
        if (colorSchemeResId != 0) {
            setColorSchemeColors(SkinResources.getColor(getContext(), colorSchemeResId));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction keeps the pointer-index bits, so multi-touch pointer events match none of
        // these cases and go straight to super.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                initialTouchY = ev.getY();
                initialTouchX = ev.getX();
                isBeingDragged = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Once a gesture is judged horizontal, every later move in it returns false
                // without reaching super, until the next ACTION_DOWN or the gesture ends.
                if (isBeingDragged) {
                    return false;
                }
                final float y = ev.getY();
                final float x = ev.getX();
                final float xDiff = Math.abs(x - initialTouchX);
                final float yDiff = Math.abs(y - initialTouchY);
                // 横向滑动时不拦截，交给子 View 处理
                if (xDiff > touchSlop && xDiff > yDiff) {
                    isBeingDragged = true;
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                isBeingDragged = false;
                break;
            }
        }

        // Down, up, cancel and moves not yet judged horizontal are all handed to the normal
        // refresh-layout logic.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        // The helper is null if the superclass constructor sets a background, because the field is
        // assigned only after super returns.
        if (backgroundSkinHelper != null) {
            backgroundSkinHelper.refresh();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (backgroundSkinHelper != null) {
            backgroundSkinHelper.refresh();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundSkinHelper != null) {
            backgroundSkinHelper.setBackgroundRes(resId);
        }
    }
}
