/*
 * Task posted to the UI thread that shows the empty placeholder after a feed item is deleted.
 */
package com.tencent.gamehelper.ui.moment;

final class ShowPlaceholderRunnable implements Runnable {
    final FriendMomentFragment fragment;

    ShowPlaceholderRunnable(FriendMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pagerListener.onDataEmpty(true);
    }
}
