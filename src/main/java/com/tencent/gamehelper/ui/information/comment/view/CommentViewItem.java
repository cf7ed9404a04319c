/*
 * Assembles a full comment row from title, content and reply child views that already exist in its
 * layout, and forwards row clicks to the configured callback. setCallback must run after inflation
 * and before bindComment, because it finds the children by id and hands each of them the config.
 * bindComment pushes one comment to all three children. A tap opens the comment with
 * selectListener, which rebinds the row when an updated comment comes back.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.gamehelper.biz.comment.ViewIds;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.ui.information.comment.CommentConfig;
import com.tencent.gamehelper.ui.information.comment.CommentResultCallback;
import com.tencent.gamehelper.utils.TeamCodeUtil;

public class CommentViewItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private CommentBaseTitleView titleView;

    private CommentContentView contentView;

    private CommentReplyView replyView;

    private CommentConfig callback;

    private Comment comment;

    private CommentResultCallback selectListener = new CommentResultCallback() {
        @Override
        public void onResult(Comment comment) {
            if (comment != null) {
                CommentViewItem.this.comment = comment;
                bindComment(comment);
            }
        }
    };

    /**
     * The children are not looked up here; they stay null until setCallback runs.
     */
    public CommentViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(CommentConfig callback) {
        this.callback = callback;

        // The casts fail if these ids resolve to views of other types, and a missing id leaves a
        // null that the next calls dereference.
        titleView = (CommentBaseTitleView) findViewById(ViewIds.comment_title);
        contentView = (CommentContentView) findViewById(ViewIds.comment_content);
        replyView = (CommentReplyView) findViewById(ViewIds.comment_reply);


        titleView.setPresenter(callback);
        contentView.setPresenter(callback);
        replyView.setCallback(callback);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void bindComment(Comment comment) {
        titleView.bindComment(comment);
        contentView.setComment(comment);
        replyView.showSubComments(comment);

        // Stored after the children are bound; the click handlers send this comment.
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // The click is forwarded only when isTeamCodeAllowed returns false.
        if (!TeamCodeUtil.isTeamCodeAllowed(getContext())) {
            if (callback.callback != null) {
                callback.callback.onCommentRequest(comment, selectListener);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (callback.callback != null) {
            callback.callback.onCommentMenuClick(v, comment, false);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
