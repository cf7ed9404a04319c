/*
 * Sets a fragment's submit button visibility; RecomMomentFragment posts it to the UI thread.
 */
package com.tencent.gamehelper.ui.moment;

import com.tencent.gamehelper.biz.moment.MomentResIds;

class VisibilityRunnable implements Runnable {

    final RecomMomentFragment fragment;
    final int visibility;

    VisibilityRunnable(RecomMomentFragment fragment, int visibility) {
        this.fragment = fragment;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // Does nothing once the fragment has no view.
        if (fragment.getView() != null) {
            fragment.getView().findViewById(MomentResIds.submitButton).setVisibility(visibility);
        }
    }
}
