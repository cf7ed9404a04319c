/*
 * Scrolls the fragment's feed list back to position 0; SingleMomentPageFragment runs it after a
 * new root comment.
 */
package com.tencent.gamehelper.ui.moment2;

class ScrollToTopTask implements Runnable {
    final SingleMomentPageFragment fragment;

    ScrollToTopTask(SingleMomentPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recyclerView.scrollToPosition(0);
    }
}
