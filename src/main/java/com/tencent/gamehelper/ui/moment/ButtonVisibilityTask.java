/*
 * Runnable that sets the fragment's publish button to a given visibility. It does nothing when the
 * fragment has no view or the layout has no such button.
 */
package com.tencent.gamehelper.ui.moment;

import com.tencent.gamehelper.biz.moment.MomentResIds;

class ButtonVisibilityTask implements Runnable {
    final FocusMomentFragment fragment;
    final int visibility;
    ButtonVisibilityTask(FocusMomentFragment fragment, int visibility) {
        this.fragment = fragment;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (this.fragment.getView() != null && this.fragment.getView().findViewById(MomentResIds.publishButton) != null) {
            this.fragment.getView().findViewById(MomentResIds.publishButton).setVisibility(this.visibility);
        }

    }
}
