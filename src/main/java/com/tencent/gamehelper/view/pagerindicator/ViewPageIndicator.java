/*
 * Tab indicator (TabPageIndicator) that also draws a line under the tab of the current page,
 * sliding with the pager, and a thin strip along its bottom. The line's colour and thickness,
 * its offsets from the top and bottom and the strip colour come from the skin.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adds a sliding underline and a bottom strip on top of the tab row drawn by TabPageIndicator. The
 * page callbacks record the page index and scroll fraction and then hand the event to the
 * superclass. dispatchDraw runs after the children have drawn, so both shapes lie over the tabs.
 * It finds the tabs as the children of this view's first child, which must be a ViewGroup. It
 * places the line by interpolating between the current tab's edges and the next tab's edges.
 */
public class ViewPageIndicator extends TabPageIndicator {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripPaint = new Paint();
    private int lineThickness;
    private int topOffset;
    private int bottomOffset;
    private int stripColor;
    private int position;
    private float positionOffset;

    public ViewPageIndicator(Context context) {
        this(context, null);
    }

    public ViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // A 2 dp default converted to whole pixels. For example, a density of 3 gives 6 px.
        lineThickness = (int) (2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(0xFFFF8C00);
    }

    /** Theme attribute naming the tab style. */
    public void setDefStyleAttr(int defStyleAttr) {
        setTabStyle(defStyleAttr);
    }

    public void setLineThickness(int thickness) {
        lineThickness = thickness;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setTopOffset(int offset) {
        topOffset = offset;
        invalidate();
    }

    public void setBottomOffset(int offset) {
        bottomOffset = offset;
        invalidate();
    }

    public void setStripColor(int color) {
        // Kept separately because a colour of 0 is the signal in dispatchDraw to skip the strip.
        stripColor = color;
        stripPaint.setColor(color);
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
        // Redraws before passing the event on, so the line follows every scroll step.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // A selection puts the line fully on that tab, dropping any fraction left from scrolling.
        this.positionOffset = 0;
        super.onPageSelected(position);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int bottom = getHeight() - bottomOffset;
        if (stripColor != 0) {
            // Adding getScrollX keeps the one-pixel strip under the visible width even when the
            // tab row is scrolled sideways.
            canvas.drawRect(getScrollX(), getHeight() - 1, getScrollX() + getWidth(), getHeight(), stripPaint);
        }
        // The line can only be placed when the first child is the container of the tab views.
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        View tab = tabs.getChildAt(position);
        // A thickness of zero or less draws no line.
        if (tab == null || lineThickness <= 0) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabs.getChildAt(position + 1);
        if (next != null && positionOffset > 0) {
            // Moves each edge partway toward the next tab. Example: the current tab spans 100–200
            // and the next spans 200–320. At offset 0.25 the line spans 125–230.
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        // topOffset sets the lowest y the line may start at. Example: height 48, bottomOffset 4
        // and thickness 6 give top 38, but a topOffset of 40 thins the line to 4 px.
        float top = Math.max(topOffset, bottom - lineThickness);
        canvas.drawRect(left, top, right, bottom, linePaint);
    }
}
