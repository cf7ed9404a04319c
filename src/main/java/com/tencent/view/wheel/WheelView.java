/*
 * A ScrollView whose single child is a vertical LinearLayout holding one view per adapter row;
 * rebuild refills that layout whenever the adapter reports a change. onMeasure takes the row
 * height from the first row and pads the list above and below by half the visible rows, so a
 * scroll offset of index * itemHeight puts row index in the middle band. After a touch ends,
 * snapCheck polls the scroll offset every 50 ms until it stops moving, then snap rounds to the
 * nearest row and setCurrentItem scrolls there and reports the change through changeCurrent. draw
 * paints the foreground, dividers and edge shadows over the scrolled rows.
 */
package com.tencent.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the rows of an ArticleElement scroll past a selection band in the
 * middle, and when the wheel stops it snaps the nearest row into the band. That row is the
 * current item; each change is reported to the changing listeners with the old and new index.
 */
public class WheelView extends ScrollView {

    /**
     * Called from changeCurrent only when the index really changes, including after a snap;
     * rebuild's clamping of the current item is not reported.
     */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    private final LinearLayout rows;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint dividerPaint = new Paint();
    private ArticleElement adapter;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Stays 0 until a measure pass finds at least one row; scrolling, snapping and the overlays
     * are skipped while it is 0.
     */
    private int itemHeight;
    private boolean selectionDividerVisible = true;
    private Drawable foreground;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /**
     * Registered only with the adapter currently set; setViewAdapter moves it from the old adapter
     * to the new one.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    /**
     * lastY of -1 means no sample yet: the first run records the offset and reposts itself, and a
     * later run that sees the same offset treats the scroll as stopped. Offsets 300, 340, 340 snap
     * on the third run; the reset to -1 lets the next touch start fresh.
     */
    private final Runnable snapCheck = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y == lastY) {
                lastY = -1;
                snap(true);
            } else {
                lastY = y;
                postDelayed(this, 50);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // ScrollView takes a single child, so every row lives inside rows.
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        // Turns the view's own drawing on so draw can paint the overlays.
        setWillNotDraw(false);
    }

    /**
     * The old adapter's observer is removed first so its later changes no longer rebuild this
     * wheel; a null adapter leaves the wheel empty.
     */
    public void setViewAdapter(ArticleElement adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public ArticleElement getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        // Row padding and wrap height both depend on this count, hence the new layout pass.
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * A missing or empty adapter makes this a no-op; otherwise the index is clamped, so with 10
     * rows 15 becomes 9 and -2 becomes 0. Before the first measure only currentItem changes, and
     * onLayout scrolls to it later.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        changeCurrent(index);
        if (itemHeight > 0) {
            if (animated) {
                smoothScrollTo(0, index * itemHeight);
            } else {
                scrollTo(0, index * itemHeight);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null) {
            changingListeners.add(listener);
        }
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        foreground = getContext().getResources().getDrawable(resource, getContext().getTheme());
        invalidate();
    }

    /** Colours of the fade at the top and bottom edges, from the edge inwards. */
    public void setShadowColors(int start, int middle, int end) {
        int[] colors = {start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void setSelectionDividerVisible(boolean visible) {
        selectionDividerVisible = visible;
        invalidate();
    }

    /**
     * Old rows are offered back to the adapter by position as convertView; a returned view that
     * still has a parent is detached first, because addView rejects a view that already has one.
     */
    private void rebuild() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            old.add(rows.getChildAt(i));
        }
        rows.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            View convert = i < old.size() ? old.get(i) : null;
            View row = adapter.getView(i, convert, rows);
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // With 3 rows a current item of 5 becomes 2, and with none it becomes 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rows.getChildCount() > 0) {
            View first = rows.getChildAt(0);
            // Only the first row is measured, at the wheel's width and unbounded height, and its
            // height is taken for every row.
            if (first.getMeasuredHeight() == 0) {
                first.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            itemHeight = first.getMeasuredHeight();
        }
        if (itemHeight > 0) {
            // With 5 visible rows of 40 px the padding is 80 px, so at scroll 0 row 0 sits at
            // 80..120, the middle band of a 200 px wheel.
            int pad = (visibleItems / 2) * itemHeight;
            if (rows.getPaddingTop() != pad) {
                rows.setPadding(0, pad, 0, pad);
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                // The OR with 1 rounds an even count up to odd so one row is centred: 4 gives 5
                // rows, 200 px at 40 px. An exact height from the parent is kept.
                setMeasuredDimension(getMeasuredWidth(), itemHeight * (visibleItems | 1));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (itemHeight > 0) {
            // Re-applied after every layout so the current row stays centred when the padding or
            // size changes.
            scrollTo(0, currentItem * itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // The drag and fling are left to ScrollView; on release a pending poll is removed before
        // posting, so only one chain of checks runs.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(snapCheck);
            postDelayed(snapCheck, 50);
        }
        return handled;
    }

    /** Brings the row nearest the selection band into it and makes it current. */
    void snap(boolean animated) {
        if (itemHeight <= 0 || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Because of the padding, scroll / itemHeight is the centred row: 130 / 40 = 3.25 rounds
        // to 3, and 140 / 40 = 3.5 rounds to 4.
        int index = Math.round(getScrollY() / (float) itemHeight);
        setCurrentItem(index, animated);
    }

    private void changeCurrent(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (itemHeight <= 0) {
            return;
        }
        // In content coordinates, as the canvas is scrolled: a 200 px wheel with 40 px rows at
        // scroll 120 gives a band top of 120 + 80 = 200.
        int top = getScrollY() + (getHeight() - itemHeight) / 2;
        int width = getWidth();
        if (foreground != null) {
            foreground.setBounds(0, top, width, top + itemHeight);
            foreground.draw(canvas);
        }
        if (selectionDividerVisible) {
            canvas.drawLine(0, top, width, top, dividerPaint);
            canvas.drawLine(0, top + itemHeight, width, top + itemHeight, dividerPaint);
        }
        if (topShadow != null) {
            // Each shadow runs from its edge to the band: 200 / 2 - 40 / 2 = 80 px;
            // setShadowColors sets both shadows together.
            int shadow = getHeight() / 2 - itemHeight / 2;
            topShadow.setBounds(0, getScrollY(), width, getScrollY() + shadow);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getScrollY() + getHeight() - shadow, width, getScrollY() + getHeight());
            bottomShadow.draw(canvas);
        }
    }
}
