/*
 * Click span for one region of a rendered comment. actionType picks what a tap does and how the
 * text is coloured. Taps and long presses are forwarded to the CommentConfig's listener or
 * callback, and the pressed flag picks the background drawn under the text.
 */
package com.tencent.gamehelper.ui.information.comment.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.modulebasecommon.CommonColors;
import com.tencent.gamehelper.ui.information.comment.CommentConfig;
import com.tencent.gamehelper.ui.information.comment.CommentResultCallback;
import com.tencent.gamehelper.ui.moment.common.BaseClickSpan;
import com.tencent.gamehelper.ui.specification.ColorResIds;

public class CommentClickableSpan extends BaseClickSpan {

    private boolean pressed;
    private CommentResultCallback callback;
    private String replyText;
    private Comment comment;
    /**
     * 1 marks a user name, 2 the content and 3 a highlight. Any other value ignores taps and draws
     * in the normal text colour.
     */
    private int actionType;
    private Context context;
    private CommentConfig presenter;

    public CommentClickableSpan(Context context, Comment comment, CommentConfig presenter, int actionType) {
        this.comment = comment;
        this.actionType = actionType;
        this.context = context;
        this.presenter = presenter;
    }

    public void setCallback(CommentResultCallback callback) {
        this.callback = callback;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    @Override
    public void onClick(View view) {
        // The CommentResultCallback given through setCallback is passed on for content and
        // highlight taps. User-name taps send only the comment.
        switch (actionType) {
            case 1: {
                presenter.listener.report(comment);
                break;
            }
            case 2: {
                presenter.callback.onCommentRequest(comment, callback);
                break;
            }
            case 3: {
                presenter.listener.requestBan(comment, callback);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLongClick(View view, Rect touchArea) {
        // Long presses always go to the content long-click handler with true, whatever the
        // actionType.
        presenter.callback.onCommentMenuClick(view, comment, true);
    }

    @Override
    public void setPressed(boolean isPressed) {
        pressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        Resources res = context.getResources();
        if (actionType == 1 || actionType == 3) {
            textPaint.setColor(res.getColor(CommonColors.highlightText));
        } else {
            textPaint.setColor(res.getColor(ColorResIds.normalText));
        }
        textPaint.setUnderlineText(false);
        // pressed, set through setPressed, chooses the pressed background over the default one.
        // Underlining is always off.
        if (pressed) {
            textPaint.bgColor = res.getColor(CommonColors.pressedBackground);
        } else {
            textPaint.bgColor = res.getColor(ColorResIds.defaultBackground);
        }
    }
}
