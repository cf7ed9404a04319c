/*
 * Runnable that checks the fragment is still present and then calls refreshWhenSubGameSelected
 * after a sub-game change event.
 */
package com.tencent.gamehelper.ui.moment2;

class SubGameRefreshTask implements Runnable {

    final LobbyFragment fragment;

    SubGameRefreshTask(LobbyFragment lobbyFragment) {
        this.fragment = lobbyFragment;
    }

    @Override
    public void run() {
        if (fragment.isFragmentInvalid()) {
            return;
        }
        fragment.refreshWhenSubGameSelected();
    }
}
