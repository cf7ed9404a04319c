/*
 * Reloads the held fragment's categories without resetting its current selection.
 */
package com.tencent.gamehelper.ui.contact;

class RefreshRunnable implements Runnable {
    final OfficialAccountsFragment fragment;

    RefreshRunnable(OfficialAccountsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.reloadCategories(false);
    }
}
