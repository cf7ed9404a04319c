/*
 * Receiver contract for comment menu actions. CommentActionMenu reaches it through
 * context.listener and calls onSetTop, onSinkBottom, onCircleDelete, onDelete, onBlack,
 * onAddEssence and onAddLikes. The last two have empty default bodies, so implementations without
 * essence or likes support need not override them.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.router.HomePageRouter;
import com.tencent.gamehelper.ui.moment.model.CommentItem;

public interface CommentActionCallback {

    void onSetTop(CommentParams context, CommentItem comment); // 评论置顶
    void onSinkBottom(CommentParams context, CommentItem comment);
    void onAddFriend(long userId);
    void onCircleAction(long userId, CommentItem comment);
    void onCircleDelete(long userId, CommentItem comment);
    void onDelete(CommentItem comment);
    void onForbid(long userId, CommentItem comment);
    void onBlack(long userId);

    void onStatusCheck(int code, long id);

    void onStatusChange(long newId, int code);

    default void onAddEssence(CommentParams context, CommentItem comment) {
        // NO_OP
    }

    default void onAddLikes(CommentParams context, CommentItem comment) {
        // NO_OP
    }

    /** A tap on the comment's body; lists with a reply input open it for that comment. */
    default void onCommentClick(long feedId, CommentItem comment) {
        // NO_OP
    }

    /** A tap on a commenter's name: opens that user's home page for the game. */
    default void openProfile(int gameId, long userId) {
        HomePageRouter.startHomePageActivity(AppContextHolder.getContext(), null, userId, 0L, "", gameId);
    }
}
