/*
 * Gives empty bodies for every CommentActionCallback method, so a caller can subclass it and
 * override only the events it handles.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import com.tencent.gamehelper.ui.moment.model.CommentItem;

public class CommentActionAdapter implements CommentActionCallback {
    @Override
    public void onStatusChange(long roleId, int roleType){}

    @Override
    public void onDelete(CommentItem item){}

    @Override
    public void onCircleAction(long replyId, CommentItem item){}

    @Override
    public void onCircleDelete(long replyId, CommentItem item){}

    @Override
    public void onAddFriend(long roomId){}

    @Override
    public void onSinkBottom(CommentParams params, CommentItem item){}

    @Override
    public void onSetTop(CommentParams params, CommentItem item){}

    @Override
    public void onStatusCheck(int type, long roleId){}

    @Override
    public void onForbid(long channelId, CommentItem item){}

    public void onReset(){}

    @Override
    public void onBlack(long roleId){}
}
