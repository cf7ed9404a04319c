/*
 * Task posted to the UI thread that sets the visibility of the fragment's tv_right view from a
 * list-state event.
 */
package com.tencent.gamehelper.ui.moment;

import com.tencent.gamehelper.biz.moment.MomentResIds;

final class SetTopBarVisibilityRunnable implements Runnable {
    final FriendMomentFragment fragment;
    final int visibility;

    SetTopBarVisibilityRunnable(FriendMomentFragment fragment, int visibility) {
        this.fragment = fragment;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // The view can be gone by the time the task runs, so a null view skips the update.
        if (fragment.getView() != null) {
            fragment.getView().findViewById(MomentResIds.tv_right).setVisibility(visibility);
        }
    }
}
