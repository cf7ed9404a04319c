/*
 * Delayed task that re-runs the given fragment's refreshAccountInfo, rebinding its header from
 * stored contact data.
 */
package com.tencent.gamehelper.ui.main;

class SlideMenuRefreshTask implements Runnable {

    final SlideMenuFirstFragment fragment;

    SlideMenuRefreshTask(SlideMenuFirstFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshAccountInfo();
    }
}
