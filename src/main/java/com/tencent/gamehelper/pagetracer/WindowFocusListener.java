/*
 * One-shot bridge from window focus to PageReport.reportLoadTime. The first focus gain reports
 * once, then drops the listener so it cannot report again, and the callback unregisters itself
 * from the view's tree observer.
 */
package com.tencent.gamehelper.pagetracer;

import android.view.View;
import android.view.ViewTreeObserver;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    private View view;
    private PageReport listener;

    /**
     * Instantiates a new window focus listener.
     *
     * @param listener the listener
     */
    public WindowFocusListener(PageReport listener) {
        super();
        this.listener = listener;
    }

    /**
     * Sets the view.
     *
     * @param view the new view
     */
    public final void setView(View view) {
        // Without a view the callback has no observer to unregister from, so it stays registered.
        this.view = view;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && this.listener != null) {
            if (null != this.listener) {
                this.listener.reportLoadTime();
            }
            this.listener = null;
        }
        // This also runs on a focus loss, so a first event that is a loss unregisters the callback
        // without ever reporting.
        if (null != view) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (null != observer) {
                observer.removeOnWindowFocusChangeListener(this);
            }
        }
    }
}
