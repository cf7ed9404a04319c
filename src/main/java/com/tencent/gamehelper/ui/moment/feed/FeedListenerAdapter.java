/*
 * A base adapter for feed lists that acts as the action and comment listener of its
 * ContextWrapper. Every callback has an empty body, so subclasses override only the actions they
 * handle.
 */
package com.tencent.gamehelper.ui.moment.feed;

import android.content.Context;
import android.view.View;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.listener.MomentActionListener;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentActionCallback;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;

/**
 * @brief 只添加Adapter配合使用的Listener
 */
public abstract class FeedListenerAdapter extends PageListAdapter implements MomentActionListener, CommentActionCallback {
    protected ContextWrapper contextWrapper;

    /**
     * Registers itself on the shared contextWrapper as both adapterListener and commentListener,
     * so views that reach that wrapper send their callbacks here. A later adapter built with the
     * same wrapper takes over both roles, and a null contextWrapper throws here.
     */
    protected FeedListenerAdapter(Context context, ContextWrapper contextWrapper) {
        super(context);
        this.contextWrapper = contextWrapper;
        this.contextWrapper.adapterListener = this;
        this.contextWrapper.commentListener = this;
    }

    /**
     * Each override below does nothing, so an action a subclass does not override is ignored.
     */
    @Override
    public void onLike(FeedItem feedItem) {

    }

    @Override
    public void onComment(FeedItem feedItem) {

    }

    @Override
    public void onMore(FeedItem feedItem, View anchorView) {

    }

    @Override
    public void onReport(FeedItem feedItem) {

    }

    @Override
    public void onBlack(long userId) {

    }

    @Override
    public void onAddFriend(long userId) {

    }

    @Override
    public void onStatusCheck(int status, long feedId) {

    }

    @Override
    public void onStatusChange(long feedId, int status) {

    }

    @Override
    public void onOpen(ContextWrapper contextWrapper, FeedItem feedItem) {

    }

    @Override
    public void onSetTop(CommentParams commentData, CommentItem commentItem) {

    }

    @Override
    public void onDelete(CommentItem commentItem) {

    }

    @Override
    public void onCircleAction(long circleId, CommentItem commentItem) {

    }

    @Override
    public void onCircleDelete(long circleId, CommentItem commentItem) {

    }

    @Override
    public void onForbid(long circleId, CommentItem commentItem) {

    }

    @Override
    public void onSinkBottom(CommentParams commentData, CommentItem commentItem) {

    }

    @Override
    public void onShare(FeedItem feedItem) {

    }
}
