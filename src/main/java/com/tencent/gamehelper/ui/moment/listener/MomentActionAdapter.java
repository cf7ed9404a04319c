/*
 * Implements every MomentActionListener callback as an empty method, so a caller can subclass it
 * and override only the actions it handles. Any action it does not override does nothing.
 */
package com.tencent.gamehelper.ui.moment.listener;

import android.view.View;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

public class MomentActionAdapter implements MomentActionListener {

    @Override
    public void onShare(FeedItem content) {

    }

    @Override
    public void onLike(FeedItem content) {

    }

    @Override
    public void onMore(FeedItem content, View actionView) {

    }

    @Override
    public void onComment(FeedItem content) {

    }

    @Override
    public void onOpen(ContextWrapper contextWrapper, FeedItem content) {

    }

    @Override
    public void onReport(FeedItem content) {

    }
}
