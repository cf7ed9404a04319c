/*
 * Task posted to the UI thread that calls onComplete on the fragment's feed list after the
 * sub-game selection changes.
 */
package com.tencent.gamehelper.ui.moment;

final class RefreshFeedListRunnable implements Runnable {
    final FriendMomentFragment fragment;

    RefreshFeedListRunnable(FriendMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.feedList.onComplete();
    }
}
