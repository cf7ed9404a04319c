/*
 * Callbacks for user actions on a FeedItem: share, like, more, comment, open and report. onMore
 * also receives the view that was acted on, and onOpen receives the page's ContextWrapper.
 */
package com.tencent.gamehelper.ui.moment.listener;

import android.view.View;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

public interface MomentActionListener {

    void onShare(FeedItem content);

    void onLike(FeedItem content);

    void onMore(FeedItem content, View actionView);

    void onComment(FeedItem content);

    void onOpen(ContextWrapper contextWrapper, FeedItem content);

    void onReport(FeedItem content);

    /** The item changed in place (its video started or stopped); the card has already redrawn itself. */
    default void onItemUpdated(FeedItem content) {
    }

    /** Deletes the whole moment; lists that can delete one override this. */
    default void deleteFeed(FeedItem content) {
    }
}
