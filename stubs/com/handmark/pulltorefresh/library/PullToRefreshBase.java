// Stand-in for the Android-PullToRefresh library's PullToRefreshBase (not served by any registry).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a refreshable view (made by createRefreshableView) between a hidden
 * header and footer. Dragging down while the view is at its start (isReadyForPullStart) or up while
 * at its end (isReadyForPullEnd) pulls the layout; pulled past the header height and released, it
 * starts refreshing: onRefreshing runs and the OnRefreshListener is called, until
 * onRefreshComplete() completes the refresh. The state hooks onPullToRefresh, onReleaseToRefresh,
 * onRefreshing and onReset, and onPtrRestoreInstanceState/onPtrSaveInstanceState are for
 * subclasses.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * Only four modes exist here. The library also has MANUAL_REFRESH_ONLY, and its State also
         * has MANUAL_REFRESHING and OVERSCROLLING.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    static final float FRICTION = 2.0f;
    static final int LOADING_VIEW_DP = 60;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    /**
     * Stored and returned, but nothing here draws by it. The library uses it to pick a rotating or
     * flipping image in its loading views.
     */
    private final AnimationStyle animationStyle;
    private State state = State.RESET;
    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private TextView headerLayout;
    private TextView footerLayout;
    private int loadingViewSize;
    private int touchSlop;
    private float initialMotionY;
    private float lastMotionY;
    private boolean isBeingDragged;
    private OnRefreshListener<T> onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // attrs is only passed to LinearLayout. The library reads ptrMode, ptrAnimationStyle and
        // its other ptr XML attributes from it, so a mode set in XML is not applied here.
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        this.mode = mode;
        this.animationStyle = animStyle;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingViewSize = (int) (LOADING_VIEW_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Header and footer are plain text views here. The library uses loading layouts with an
        // image, a progress indicator and labels taken from its string resources.
        headerLayout = newLoadingView(context);
        footerLayout = newLoadingView(context);
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingViewSize));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingViewSize));
        setPadding(0, -loadingViewSize, 0, -loadingViewSize);
        updateLoadingText();
    }

    private static TextView newLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        return view;
    }

    // ---- what subclasses provide ----

    /** Creates the refreshable view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view is scrolled to its end, so pulling up may start. */
    protected abstract boolean isReadyForPullEnd();

    /** True when the refreshable view is scrolled to its start, so pulling down may start. */
    protected abstract boolean isReadyForPullStart();

    /** The direction this view pulls in. */
    public abstract Orientation getPullToRefreshScrollDirection();

    // ---- state hooks ----

    /** Restores subclass state. */
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    /** Saves subclass state. */
    protected void onPtrSaveInstanceState(Bundle outState) {
    }

    /** Being pulled, not yet far enough to refresh. */
    protected void onPullToRefresh() {
        updateLoadingText();
    }

    /** Refreshing starts; doScroll shows the loading view. */
    protected void onRefreshing(boolean doScroll) {
        updateLoadingText();
        if (doScroll) {
            smoothScrollTo(currentMode == Mode.PULL_FROM_END ? loadingViewSize : -loadingViewSize);
        }
    }

    /** Pulled far enough: releasing now refreshes. */
    protected void onReleaseToRefresh() {
        updateLoadingText();
    }

    /** Back to rest. */
    protected void onReset() {
        isBeingDragged = false;
        updateLoadingText();
        smoothScrollTo(0);
    }

    // ---- public API ----

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final State getState() {
        return state;
    }

    public final AnimationStyle getAnimationStyle() {
        return animationStyle;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /** Ends a refresh and returns to rest. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** Starts refreshing as if pulled from the start. */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            currentMode = Mode.PULL_FROM_START;
            setState(State.REFRESHING);
        }
    }

    final void setState(State newState) {
        state = newState;
        switch (newState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing(true);
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
        }
    }

    private void updateLoadingText() {
        String text;
        switch (state) {
            case RELEASE_TO_REFRESH:
                text = "释放立即刷新";
                break;
            case REFRESHING:
                text = "正在刷新...";
                break;
            default:
                text = currentMode == Mode.PULL_FROM_END ? "上拉加载更多" : "下拉刷新";
        }
        (currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout).setText(text);
    }

    // ---- touch handling ----

    private boolean isReadyForPull() {
        if (!isEnabled() || mode == Mode.DISABLED) {
            return false;
        }
        return (mode.permitsPullFromStart() && isReadyForPullStart()) || (mode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    initialMotionY = lastMotionY = event.getY();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float y = event.getY();
                    float diff = y - lastMotionY;
                    if (Math.abs(diff) > touchSlop) {
                        if (mode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_START;
                        } else if (mode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    initialMotionY = lastMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void pullEvent() {
        int newScroll;
        if (currentMode == Mode.PULL_FROM_END) {
            newScroll = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
        } else {
            newScroll = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        }
        scrollTo(0, newScroll);
        if (newScroll != 0) {
            State next = Math.abs(newScroll) >= loadingViewSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            if (next != state) {
                setState(next);
            }
        }
    }

    /** Moves the layout by the pull amount (negative: header shown, positive: footer shown). */
    final void setHeaderScroll(int value) {
        // Limits the pull to three loading-view heights. The library limits it to the layout's
        // height divided by FRICTION.
        int max = loadingViewSize * 3;
        scrollTo(0, Math.max(-max, Math.min(max, value)));
    }

    final void smoothScrollTo(final int target) {
        final int start = getScrollY();
        if (start == target) {
            return;
        }
        final long begin = System.currentTimeMillis();
        final int duration = 200;
        post(new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (System.currentTimeMillis() - begin) / (float) duration);
                // Moves at a constant speed. The library eases this scroll with a decelerating
                // interpolator.
                scrollTo(0, Math.round(start + (target - start) * t));
                if (t < 1f) {
                    postOnAnimation(this);
                }
            }
        });
    }

    final int getLoadingViewSize() {
        return loadingViewSize;
    }

    // ---- state saving ----

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        onPtrSaveInstanceState(bundle);
        bundle.putInt("ptr_state", state.ordinal());
        bundle.putInt("ptr_mode", mode.ordinal());
        bundle.putInt("ptr_current_mode", currentMode.ordinal());
        bundle.putParcelable("ptr_super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mode = Mode.values()[bundle.getInt("ptr_mode", 0)];
            currentMode = Mode.values()[bundle.getInt("ptr_current_mode", 0)];
            super.onRestoreInstanceState(bundle.getParcelable("ptr_super"));
            State viewState = State.values()[bundle.getInt("ptr_state", 0)];
            if (viewState == State.REFRESHING || viewState == State.RELEASE_TO_REFRESH) {
                setState(State.REFRESHING);
            }
            onPtrRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /** Children added from XML go into the refreshable view when it is a ViewGroup. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup && !(refreshableView instanceof android.widget.AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            // When the refreshable view is not a ViewGroup, the child is added to this layout. The
            // library throws UnsupportedOperationException in that case.
            super.addView(child, index, params);
        }
    }
}
