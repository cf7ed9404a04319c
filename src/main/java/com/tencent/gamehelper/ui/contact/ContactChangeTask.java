/*
 * Main-thread task for contact or friendship changes that rebuilds the list through setupData.
 */
package com.tencent.gamehelper.ui.contact;

class ContactChangeTask implements Runnable {

    ChatRoomContactFragment fragment;

    ContactChangeTask(ChatRoomContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setupData();
    }

}
