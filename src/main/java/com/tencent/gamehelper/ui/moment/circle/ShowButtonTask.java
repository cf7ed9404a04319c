/*
 * Runs on the UI thread after a circle is added or changed; it enables the entry button, then
 * keeps it hidden while the list is shown or reveals it with the entry animation.
 */
package com.tencent.gamehelper.ui.moment.circle;

import android.view.View;

class ShowButtonTask implements Runnable {
    private final CircleMomentFragment fragment;

    ShowButtonTask(CircleMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isListShown) {
            fragment.entryButton.setEnabled(true);
            fragment.entryButton.setVisibility(View.GONE);
        } else {
            fragment.entryButton.setEnabled(true);
            // Guards against replaying the animation when the button is already visible.
            if (fragment.entryButton.getVisibility() != View.VISIBLE) {
                fragment.entryButton.setVisibility(View.VISIBLE);
                fragment.playEntryAnimation();
            }
        }
    }
}
