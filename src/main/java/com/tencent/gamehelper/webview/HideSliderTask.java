/*
 * Runnable that calls showOpenSliderBtn(false, false) on the given activity; the activity must be
 * a BaseActivity, or the cast throws.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;

import com.tencent.gamehelper.BaseActivity;

class HideSliderTask implements Runnable {
    final WebViewFragment outer;
    final Activity activity;

    HideSliderTask(WebViewFragment fragment, Activity activity) {
        this.outer = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        ((BaseActivity)this.activity).showOpenSliderBtn(false, false);
    }
}
