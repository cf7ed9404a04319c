// Stand-in for MeetMe HorizontalListView (com.meetme.android.horizontallistview, not served here): an adapter-backed list that scrolls sideways.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are laid out left to right with dividerWidth pixels between them. Positions are kept in
 * content coordinates: currentX is how far the content is scrolled, 0 at the first item and
 * maxX once the last item's right edge meets the right padding. Only the items in view are
 * children; the others are recycled per view type.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE,
            SCROLL_STATE_TOUCH_SCROLL,
            SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final SparseArray<List<View>> recycled = new SparseArray<>();
    private final Rect hitRect = new Rect();

    private ListAdapter adapter;
    /**
     * This is only a blank gap between items in this stub, whereas the library can also draw a
     * divider drawable in that gap; this stub has no divider drawable to set or draw.
     */
    private int dividerWidth;
    private int currentX;
    private int nextX;
    private int maxX = Integer.MAX_VALUE;
    /** Adapter positions of the first and last child, or -1 when there are none. */
    private int leftIndex = -1;
    private int rightIndex = -1;
    /** Content x of the first child's left edge. */
    private int firstLeft;
    private boolean dataChanged;
    private int heightMeasureSpec;
    private OnScrollStateChangedListener scrollStateListener;
    private OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }
    };

    private final Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so the given item starts at the left edge, as far as the content allows. */
    @Override
    public void setSelection(int position) {
        // This stub scrolls to the item, whereas the library's setSelection only records the
        // selected position and does not scroll.
        scrollTo(contentLeftOf(position));
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    public void setDividerWidth(int width) {
        this.dividerWidth = width;
        requestLayout();
        invalidate();
    }

    public int getCurrentX() {
        return currentX;
    }

    /** Animates the content to scroll position x (clamped to the content). */
    public void scrollTo(int x) {
        scroller.startScroll(nextX, 0, x - nextX, 0);
        setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return leftIndex;
    }

    @Override
    public int getLastVisiblePosition() {
        return rightIndex;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollStateListener = listener;
    }

    /** Settles on the item boundary nearest to the current position. */
    protected void rebound() {
        if (getChildCount() == 0) {
            return;
        }
        int target = firstLeft;
        int x = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            if (Math.abs(x - nextX) < Math.abs(target - nextX)) {
                target = x;
            }
            x += getChildAt(i).getMeasuredWidth() + dividerWidth;
        }
        target = Math.max(0, Math.min(target, maxX));
        scroller.forceFinished(true);
        scroller.startScroll(nextX, 0, target - nextX, 0);
        setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
    }

    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX == Integer.MAX_VALUE ? Integer.MAX_VALUE : maxX, 0, 0);
        setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
        return true;
    }

    /** Takes the touch from the item views once it turns into a horizontal drag. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scroller.isFinished()) {
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
            }
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.heightMeasureSpec = heightMeasureSpec;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View first = obtainView(0);
            measureChild(first);
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            recycle(0, first);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            int oldX = currentX;
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // This stub simply stops the content at either end, whereas the library also shows edge
        // glow effects when the content is dragged past its ends.
        if (nextX < 0) {
            nextX = 0;
            scroller.forceFinished(true);
        } else if (nextX > maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        layoutChildren();
        currentX = nextX;
        if (scroller.isFinished()) {
            if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
            }
        } else {
            postOnAnimation(layoutRunnable);
        }
    }

    private int innerWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void layoutChildren() {
        int width = innerWidth();
        int count = adapter.getCount();
        // drop children that left the view on either side
        while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() + dividerWidth <= nextX) {
            View child = getChildAt(0);
            firstLeft += child.getMeasuredWidth() + dividerWidth;
            removeViewInLayout(child);
            recycle(leftIndex, child);
            leftIndex++;
        }
        while (getChildCount() > 0 && lastChildLeft() >= nextX + width) {
            View child = getChildAt(getChildCount() - 1);
            removeViewInLayout(child);
            recycle(rightIndex, child);
            rightIndex--;
        }
        if (getChildCount() == 0) {
            leftIndex = -1;
            rightIndex = -1;
            firstLeft = 0;
        }
        // with nothing laid out, walk from the first item to the one under the left edge
        if (getChildCount() == 0) {
            int x = 0;
            for (int position = 0; position < count; position++) {
                View child = obtainView(position);
                measureChild(child);
                int childWidth = child.getMeasuredWidth();
                if (x + childWidth + dividerWidth > nextX || position == count - 1) {
                    addChild(child, -1);
                    leftIndex = position;
                    rightIndex = position;
                    firstLeft = x;
                    if (position == count - 1) {
                        maxX = Math.max(0, x + childWidth - width);
                    }
                    break;
                }
                recycle(position, child);
                x += childWidth + dividerWidth;
            }
        }
        // fill to the right
        int rightEdge = getChildCount() == 0 ? 0 : lastChildLeft() + getChildAt(getChildCount() - 1).getMeasuredWidth() + dividerWidth;
        while (rightEdge < nextX + width && rightIndex + 1 < count) {
            int position = rightIndex + 1;
            View child = obtainView(position);
            addChild(child, -1);
            int childWidth = child.getMeasuredWidth();
            rightIndex = position;
            if (position == count - 1) {
                maxX = Math.max(0, rightEdge + childWidth - width);
            }
            rightEdge += childWidth + dividerWidth;
        }
        // fill to the left
        while (leftIndex > 0 && firstLeft > nextX) {
            int position = leftIndex - 1;
            View child = obtainView(position);
            addChild(child, 0);
            firstLeft -= child.getMeasuredWidth() + dividerWidth;
            leftIndex = position;
        }
        if (count == 0) {
            maxX = 0;
        }
        if (nextX > maxX) {
            // the end of the content is now known and lies before nextX: lay out again there
            nextX = maxX;
            layoutChildren();
            return;
        }
        int x = firstLeft - nextX + getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
    }

    private int lastChildLeft() {
        int x = firstLeft;
        for (int i = 0; i < getChildCount() - 1; i++) {
            x += getChildAt(i).getMeasuredWidth() + dividerWidth;
        }
        return x;
    }

    /** Content x of the item's left edge, measuring the items before it. */
    private int contentLeftOf(int position) {
        int x = 0;
        for (int i = 0; i < position && adapter != null && i < adapter.getCount(); i++) {
            View child = obtainView(i);
            measureChild(child);
            x += child.getMeasuredWidth() + dividerWidth;
            recycle(i, child);
        }
        return x;
    }

    private View obtainView(int position) {
        int type = adapter.getItemViewType(position);
        View convertView = null;
        List<View> cache = type >= 0 ? recycled.get(type) : null;
        if (cache != null && !cache.isEmpty()) {
            convertView = cache.remove(cache.size() - 1);
        }
        return adapter.getView(position, convertView, this);
    }

    private void recycle(int position, View view) {
        int type = adapter == null || position < 0 || position >= adapter.getCount() ? -1 : adapter.getItemViewType(position);
        if (type < 0) {
            return;
        }
        List<View> cache = recycled.get(type);
        if (cache == null) {
            cache = new ArrayList<>();
            recycled.put(type, cache);
        }
        cache.add(view);
    }

    private void addChild(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, index, params, true);
        measureChild(child);
    }

    private void measureChild(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
        }
        int heightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height);
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    private void reset() {
        removeAllViewsInLayout();
        recycled.clear();
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        leftIndex = -1;
        rightIndex = -1;
        firstLeft = 0;
        scroller.forceFinished(true);
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollStateListener != null) {
                scrollStateListener.onScrollStateChanged(state);
            }
        }
    }

    private int childIndexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(hitRect);
            if (hitRect.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
            nextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = childIndexAt(e.getX(), e.getY());
            if (index < 0) {
                return false;
            }
            int position = leftIndex + index;
            View child = getChildAt(index);
            OnItemClickListener listener = getOnItemClickListener();
            if (listener != null) {
                playSoundEffect(android.view.SoundEffectConstants.CLICK);
                listener.onItemClick(HorizontalListView.this, child, position, adapter.getItemId(position));
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int index = childIndexAt(e.getX(), e.getY());
            OnItemLongClickListener listener = getOnItemLongClickListener();
            if (index >= 0 && listener != null) {
                int position = leftIndex + index;
                listener.onItemLongClick(HorizontalListView.this, getChildAt(index), position, adapter.getItemId(position));
            }
        }
    }
}
