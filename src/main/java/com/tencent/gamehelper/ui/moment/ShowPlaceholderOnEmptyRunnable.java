/*
 * Task posted to the UI thread that shows the empty placeholder after a comment deletion leaves
 * the list with one entry or none.
 */
package com.tencent.gamehelper.ui.moment;

final class ShowPlaceholderOnEmptyRunnable implements Runnable {
    final FriendMomentFragment fragment;

    ShowPlaceholderOnEmptyRunnable(FriendMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pagerListener.onDataEmpty(true);
    }
}
