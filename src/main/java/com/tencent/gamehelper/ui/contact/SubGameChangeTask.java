/*
 * Main-thread task for a sub game change that refetches groups through updateData.
 */
package com.tencent.gamehelper.ui.contact;

class SubGameChangeTask implements Runnable {

    ChatRoomContactFragment fragment;

    SubGameChangeTask(ChatRoomContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateData();
    }

}
