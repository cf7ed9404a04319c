/*
 * Runs on the UI thread after a circle deletion and, only when the last circle just disappeared,
 * hides the entry button and swaps the list for recommendations.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.view.View;

class HideListTask implements Runnable {
    private final CircleMomentFragment fragment;

    HideListTask(CircleMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.noCircles) {
            fragment.entryButton.setEnabled(true);
            fragment.entryButton.setVisibility(View.GONE);
            fragment.removeListFragment();
        }
    }
}
