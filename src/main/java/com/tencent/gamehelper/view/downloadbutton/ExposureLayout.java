/*
 * Layout that reports when it has been seen: once started by being attached, it watches its own
 * visible area before each draw (ExposureDetector) and calls the exposure callback when at least
 * the show ratio of it is visible (for at least the time limit, when one is set) while its window
 * has focus and it is shown.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExposureLayout extends FrameLayout {
    private final ExposureDetector detector = new ExposureDetector(this);
    private boolean ignoreFocus;

    public ExposureLayout(Context context) {
        this(context, null);
    }

    public ExposureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExposureCallback(DownloadButtonCallback callback) {
        detector.setCallback(callback);
    }

    /** Part of the width and of the height (0..1) that must be visible; 0 means any part. */
    public void setShowRatio(float ratio) {
        detector.setVisibleRatio(ratio);
    }

    /** Seconds the layout must stay visible before it counts as seen; 0 counts it at once. */
    public void setTimeLimit(int seconds) {
        detector.setMinDuration(seconds * 1000);
    }

    /** Counts the layout as seen whether or not its window has focus (for dialogs and pagers). */
    public void ignoreWindowFocus() {
        ignoreFocus = true;
        detector.setWindowVisible(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detector.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        detector.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        detector.setWindowVisible(ignoreFocus || hasWindowFocus);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (detector != null) { // also called while the View constructor runs
            detector.setParentVisible(isShown());
        }
    }
}
