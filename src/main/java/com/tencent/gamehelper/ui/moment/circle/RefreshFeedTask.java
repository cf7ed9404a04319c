/*
 * Runnable that restarts the fragment's list refresh when the recycler view exists.
 */
package com.tencent.gamehelper.ui.moment.circle;

class RefreshFeedTask implements Runnable {
    final CFFollowMainFragment fragment;

    RefreshFeedTask(CFFollowMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.recyclerView != null) {
            fragment.recyclerView.startRefresh();
        }
    }

}
