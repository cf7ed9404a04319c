/*
 * Layout of two children: the main content (first child) and a panel (second child) that lies
 * over it and is dragged up and down. Collapsed, the panel shows panelHeight pixels at the
 * bottom (what a main content of wrap_content height leaves); expanded, its top stops anchorOffset pixels below the layout's top. The drag is
 * handed to the scrollable view inside the panel while that view can still scroll up, so an
 * expanded panel scrolls its list before it starts to collapse. Listeners hear the slide offset
 * (0 collapsed, 1 expanded) and every state change.
 */
package com.tencent.gamehelper.view.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Places a ViewDragHelper-driven panel over the main content and keeps two linked values:
 * panelState and slideOffset. During a drag the helper's callbacks turn the panel's top into
 * slideOffset and report it. When the helper reaches rest, the final top decides the state.
 * onLayout places the panel from slideOffset, so a relayout keeps the panel where it was. Touches
 * are intercepted only after moving past the touch slop from a start point on the panel, and only
 * in the directions the current state allows. From then on onTouchEvent feeds the helper.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private int panelHeight;
    private int anchorOffset;
    private PanelState panelState = PanelState.COLLAPSED;
    /**
     * Fraction between the collapsed top (0) and the expanded top (1).
     */
    private float slideOffset;
    private View scrollableView;
    private boolean touchEnabled = true;
    private boolean keepExpanded;
    private float downY;
    /**
     * True until the first onLayout. Before that the height is unknown and setPanelState cannot
     * animate.
     */
    private boolean firstLayout = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        // Default collapsed height of 68 dp in pixels, replaced by onMeasure when the main content
        // wraps its height.
        panelHeight = (int) (68 * getResources().getDisplayMetrics().density);
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    /** Distance kept between the layout's top and the top of the expanded panel. */
    public void setAnchorOffset(int offset) {
        anchorOffset = offset;
        requestLayout();
    }

    public int getAnchorOffset() {
        return anchorOffset;
    }

    /** The list inside the panel that scrolls before the panel collapses. */
    public void setScrollableView(View view) {
        scrollableView = view;
    }

    /** An expanded panel that is kept expanded cannot be dragged down. */
    public void setKeepExpanded(boolean keepExpanded) {
        this.keepExpanded = keepExpanded;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        listeners.remove(listener);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // DRAGGING is only entered by the drag helper and cannot be requested.
        if (state == null || state == PanelState.DRAGGING) {
            return;
        }
        View panel = panel();
        // Without a laid-out panel, or while disabled, the state and offset are set directly and
        // the next layout puts the panel in place.
        if (panel == null || firstLayout || !isEnabled()) {
            setStateInternal(state);
            slideOffset = state == PanelState.EXPANDED ? 1f : 0f;
            requestLayout();
            return;
        }
        // EXPANDED and HIDDEN have their own targets. Every other state, ANCHORED included, slides
        // to the collapsed top.
        int top = state == PanelState.EXPANDED ? expandedTop() : state == PanelState.HIDDEN ? getHeight() : collapsedTop();
        // smoothSlideViewTo returns true when motion is needed. computeScroll then keeps it going
        // frame by frame.
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), top)) {
            setStateInternal(PanelState.DRAGGING);
            postInvalidateOnAnimation();
        } else {
            setStateInternal(state);
        }
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int expandedTop() {
        return getPaddingTop() + anchorOffset;
    }

    private int collapsedTop() {
        return getHeight() - getPaddingBottom() - panelHeight;
    }

    private void setStateInternal(PanelState state) {
        if (state == panelState) {
            return;
        }
        PanelState old = panelState;
        panelState = state;
        // Iterates over a copy so that a listener can remove itself during the callback.
        for (PanelSlideListener l : new ArrayList<>(listeners)) {
            l.onPanelStateChanged(panel(), old, state);
        }
    }

    private void onSlid(int top) {
        int range = collapsedTop() - expandedTop();
        // Example: height 1000, panelHeight 200 and anchorOffset 100 with no padding give range
        // 700. A top of 450 gives offset 0.5. A range of zero or less gives 0 instead of dividing
        // by zero.
        slideOffset = range <= 0 ? 0f : (float) (collapsedTop() - top) / range;
        for (PanelSlideListener l : new ArrayList<>(listeners)) {
            l.onPanelSlide(panel(), slideOffset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the given sizes whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerW = width - getPaddingLeft() - getPaddingRight();
        int innerH = height - getPaddingTop() - getPaddingBottom();
        View main = getChildCount() > 0 ? getChildAt(0) : null;
        // A main content that wraps its height is a header: the collapsed panel takes what it leaves.
        if (main != null && main.getVisibility() != GONE && main.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            main.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.AT_MOST));
            // Example: inner height 1000 and a 300 px header leave a collapsed panel of 700.
            panelHeight = innerH - main.getMeasuredHeight();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The panel is sized so that when expanded its bottom reaches the padded bottom. Every
            // other child gets the height above the collapsed panel.
            int h = i == 1 ? innerH - anchorOffset : innerH - panelHeight;
            child.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top;
            if (i == 1) {
                int range = collapsedTop() - expandedTop();
                // A hidden panel sits just below the layout. Otherwise the top is worked back from
                // slideOffset.
                top = panelState == PanelState.HIDDEN ? getHeight() : collapsedTop() - (int) (slideOffset * range);
            } else {
                top = getPaddingTop();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        firstLayout = false;
    }

    @Override
    public void computeScroll() {
        // Moves the panel one animation step and asks for another frame until settling ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private boolean scrollableCanScrollUp() {
        return scrollableView != null && scrollableView.canScrollVertically(-1);
    }

    private boolean isUnderPanel(float x, float y) {
        View panel = panel();
        return panel != null && x >= panel.getLeft() && x < panel.getRight() && y >= panel.getTop() && y < panel.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabled || !isEnabled() || panel() == null) {
            dragHelper.abort();
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // The down event is fed to the helper so it has the pointer's start. It is not
                // intercepted, so children still get taps.
                dragHelper.processTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Both the slop and the on-panel test measure from where the gesture began.
                if (Math.abs(dy) < touchSlop || !isUnderPanel(ev.getX(), downY)) {
                    return false;
                }
                // An expanded panel lets its list scroll up first, and never drags further up.
                if (panelState == PanelState.EXPANDED && (dy < 0 || scrollableCanScrollUp())) {
                    return false;
                }
                if (keepExpanded && panelState == PanelState.EXPANDED) {
                    return false;
                }
                // A collapsed panel does not take downward drags.
                if (panelState == PanelState.COLLAPSED && dy > 0) {
                    return false;
                }
                // After the panel is captured and the event intercepted, later events arrive in
                // onTouchEvent.
                dragHelper.captureChildView(panel(), ev.getPointerId(0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragHelper.cancel();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || !isEnabled()) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        // Consumes everything that reaches here. tryCaptureView makes sure only the panel can be
        // dragged.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == panel();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Drags stay between the expanded and collapsed tops. Only setPanelState(HIDDEN) moves
            // the panel lower.
            return Math.max(expandedTop(), Math.min(collapsedTop(), top));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive range lets the helper treat vertical moves as drags.
            return collapsedTop() - expandedTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSlid(top);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE) {
                View panel = panel();
                if (panel == null) {
                    return;
                }
                // A panel resting anywhere between the two tops counts as collapsed.
                if (panel.getTop() <= expandedTop()) {
                    setStateInternal(PanelState.EXPANDED);
                } else if (panel.getTop() >= getHeight()) {
                    setStateInternal(PanelState.HIDDEN);
                } else {
                    setStateInternal(PanelState.COLLAPSED);
                }
            } else {
                setStateInternal(PanelState.DRAGGING);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int target;
            // An upward fling expands and a downward one collapses. With no velocity the nearer
            // end wins, so an offset of 0.6 expands.
            if (yvel < 0 || (yvel == 0 && slideOffset >= 0.5f)) {
                target = expandedTop();
            } else {
                target = collapsedTop();
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), target);
            invalidate();
        }
    }
}
