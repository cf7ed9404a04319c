/*
 * Posted 300 ms after ON_INFO_VIDEO_FEED_VISIBLE_CHANGE, it pauses the owner's player when a bean
 * is bound and isPaused() reports true, then clears its resume flags.
 */
package com.tencent.gamehelper.ui.information.view;

class ResetTask implements Runnable {
    final InfoPlayableVideoItemView owner;

    ResetTask(InfoPlayableVideoItemView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.itemData != null && owner.itemData.bean != null && owner.playerView.isPaused()) {
            owner.playerView.pause();
        }
        owner.resetState();
    }
}
