/*
 * One-line strip that shows a list of notices in turn: every few seconds the next line slides in
 * from below. reset goes back to the first line; start/startFlipping and stop/stopFlipping turn
 * the turning on and off (a single line never turns).
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The TextSwitcher keeps exactly two line views. setText animates from the shown one to the other,
 * while setCurrentText changes the shown line with no animation.
 */
public class NoticeView extends TextSwitcher {
    private static final long INTERVAL_MS = 3000;

    /**
     * This list is a copy owned by the view. setNotices replaces its contents, so later changes to
     * the caller's list are not seen.
     */
    private final List<CharSequence> notices = new ArrayList<>();
    /**
     * Index of the shown line. It stays below notices.size() because reset sets it to 0 and the
     * flipper wraps it with a modulo.
     */
    private int index;
    private int textColor = 0xFF666666;
    private float textSizePx;
    /**
     * Whether turning is wanted. It survives detaching, so onAttachedToWindow can resume, and a
     * later setNotices can restart it.
     */
    private boolean flipping;
    private boolean switcherReady;
    /**
     * Reposts itself every INTERVAL_MS and stops on its own once flipping is false or fewer than
     * two lines remain.
     */
    private final Runnable flipper = new Runnable() {
        @Override
        public void run() {
            if (!flipping || notices.size() < 2) {
                return;
            }
            // Wraps around. With three lines the index goes 0, 1, 2, 0.
            index = (index + 1) % notices.size();
            setText(notices.get(index));
            postDelayed(this, INTERVAL_MS);
        }
    };

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 13 sp in pixels. scaledDensity includes the user's font scale, so a value of 3.0 gives
        // 39 px. It must be set before setupSwitcher, whose factory reads it.
        textSizePx = 13 * getResources().getDisplayMetrics().scaledDensity;
        setupSwitcher();
    }

    /** Makes the two line views and the slide-up animations (done once). */
    public void setupSwitcher() {
        // setupSwitcher is public and also runs from the constructor. The flag keeps a second call
        // from adding another pair of line views to the switcher.
        if (switcherReady) {
            return;
        }
        switcherReady = true;
        // The factory reads textColor and textSizePx when it builds each view. Later changes reach
        // the built views only through setTextColor and setTextSize.
        setFactory(() -> {
            TextView tv = new TextView(getContext());
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextColor(textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            return tv;
        });
        // The new line enters from one own height below (y 1 to 0) while the old one leaves upward
        // (y 0 to -1). Both take 300 ms, well within the 3000 ms interval.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(300);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * Stores the colour for views the factory builds later, and also recolours the two views it
     * has already built.
     */
    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    /** Text size in pixels. */
    public void setTextSize(float px) {
        textSizePx = px;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        }
    }

    public void setNotices(List<? extends CharSequence> lines) {
        notices.clear();
        // A null list leaves the strip empty, and reset then shows an empty string.
        if (lines != null) {
            notices.addAll(lines);
        }
        reset();
        // Reschedules the turning from the first line with the new count. startFlipping drops the
        // pending step first.
        if (flipping) {
            startFlipping();
        }
    }

    public void setMessages(List<? extends CharSequence> lines) {
        setNotices(lines);
    }

    /** Shows the first line again. */
    public void reset() {
        index = 0;
        // Uses setCurrentText, so going back to the first line is not animated.
        setCurrentText(notices.isEmpty() ? "" : notices.get(0));
    }

    public void startFlipping() {
        // Removing first means repeated start calls never queue several flippers, which would turn
        // lines faster than INTERVAL_MS.
        removeCallbacks(flipper);
        flipping = true;
        // With zero or one line nothing is posted, but flipping stays true, so a later setNotices
        // with more lines begins turning.
        if (notices.size() > 1) {
            postDelayed(flipper, INTERVAL_MS);
        }
    }

    public void stopFlipping() {
        flipping = false;
        removeCallbacks(flipper);
    }

    public void start() {
        startFlipping();
    }

    public void stop() {
        stopFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending step while off screen but keeps flipping set, so reattaching resumes.
        removeCallbacks(flipper);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (flipping) {
            startFlipping();
        }
    }
}
