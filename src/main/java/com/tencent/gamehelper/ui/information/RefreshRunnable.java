/*
 * Runnable posted by FeedParamCallback that rebinds the fragment's role header after the channel
 * param has changed.
 */
package com.tencent.gamehelper.ui.information;

class RefreshRunnable implements Runnable {
    final FeedParamCallback feedCallback;

    RefreshRunnable(FeedParamCallback feedCallback)
    {
        this.feedCallback = feedCallback;
    }

    @Override
    public void run(){
        feedCallback.fragment.bindRoleHeader();
    }
}
