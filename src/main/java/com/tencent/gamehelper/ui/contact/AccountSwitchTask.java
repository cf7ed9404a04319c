/*
 * Main-thread task for an account switch that rebuilds the fragment's list through setupData.
 */
package com.tencent.gamehelper.ui.contact;

class AccountSwitchTask implements Runnable {

    ChatRoomContactFragment fragment;

    AccountSwitchTask(ChatRoomContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setupData();
    }
}
