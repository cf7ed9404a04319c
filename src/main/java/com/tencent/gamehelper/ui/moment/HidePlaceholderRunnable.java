/*
 * Task posted to the UI thread that hides the empty placeholder when a feed item is added.
 */
package com.tencent.gamehelper.ui.moment;

final class HidePlaceholderRunnable implements Runnable {
    final FriendMomentFragment fragment;

    HidePlaceholderRunnable(FriendMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pagerListener.onDataEmpty(false);
    }
}
