/*
 * Refreshes the fragment's adapter when run on the UI thread; the adapter must already be set.
 */
package com.tencent.gamehelper.ui.moment;

class NotifyDataSetChangedTask implements Runnable {
    final MineMomentFragment fragment;

    NotifyDataSetChangedTask(MineMomentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
