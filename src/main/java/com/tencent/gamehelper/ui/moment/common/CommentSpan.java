/*
 * Styles and handles taps on the links inside a comment line, with the behaviour chosen by mode: 1
 * opens a target coloured by colorHex, 2 is the comment body, and 3 opens the reply input. Each
 * constructor fills only the fields its mode reads. bind must supply the context, the
 * CommentParams host and the DialogHelper before the span is drawn or touched. Taps and
 * long-presses are ignored while host.startTime is 0 or host.anonymous is set.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.Rect;
import android.text.ClipboardManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.tencent.common.log.TLog;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.StatEventReporter;
import com.tencent.gamehelper.router.ReportRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;
import com.tencent.gamehelper.view.PopupMenuHelper;

public class CommentSpan extends BaseClickSpan {
    private  Context context;
    /**
     * Any value other than 1, 2 or 3 makes clicks do nothing and draws the span with the comment
     * link colour.
     */
    private int mode;
    private long targetId;
    private String colorHex;
    private int targetType;
    private CommentItem comment;
    private boolean pressed;
    private CommentParams host;
    private int actionType;
    /**
     * Kept in a field so the popup's own button listeners can dismiss it after acting.
     */
    private PopupWindow popup;
    private DialogHelper dialogHelper;

    public CommentSpan(int mode) {
        this.mode = mode;
    }

    /**
     * Constructor for mode-1 target links. actionType 1 selects the action-target click report
     * instead of the plain one.
     */
    public CommentSpan(long targetId, String colorHex, int targetType, int mode, int actionType) {
        this.targetId = targetId;
        this.colorHex = colorHex;
        this.targetType = targetType;
        this.mode = mode;
        this.actionType = actionType;
    }

    /**
     * Constructor for comment-body spans. Mode 2 dereferences comment, so it must be non-null in
     * that mode.
     */
    public CommentSpan(CommentItem comment, int mode) {
        this.comment = comment;
        this.mode = mode;
    }

    public void bind(Context context, CommentParams host, DialogHelper dialogHelper) {
        this.context = context;
        this.host = host;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View widget) {
        if (host.startTime == 0) {
            return;
        }
        if (host.anonymous) {
            return;
        }
        switch (mode) {
            case 1:
                host.listener.onStatusChange(targetId, targetType);
                if(actionType == 1){
                    StatEventReporter.reportActionTargetClick();
                }else{
                    StatEventReporter.reportTargetClick();
                }
                break;
            case 2: {
                // With replyMode 1, a reply (positive rootCommentId) opens its root comment, and a
                // top-level comment goes to dialogHelper; any exception is logged rather than
                // thrown. With any other replyMode the tap opens the reply input, as in mode 3.
                if (host.replyMode == 1) {
                    try {
                        if (comment.rootCommentId > 0) {
                            host.listener.onAddFriend(comment.rootCommentId);
                        } else {
                            dialogHelper.onCommentItemClick(host.startTime, comment);
                        }
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }
                } else {
                    host.listener.onStatusCheck(host.gameId, host.startTime);
                    GameStat.reportEvent("610", "23513");
                }
                break;
            }
            case 3: {
                host.listener.onStatusCheck(host.gameId, host.startTime);
                GameStat.reportEvent("610", "23513");
                break;
            }
        }
    }

    @Override
    public void onLongClick(View view, Rect rect) {
        if (host.startTime == 0) {
            return;
        }
        if (host.anonymous) {
            return;
        }
        if (mode == 2) {
            // The popup is chosen by comparing the current user to host.endTime and to the comment
            // author. If userInfo.userId equals endTime, three buttons offer block, copy and
            // delete; if it differs, a single report button appears. Long-pressing one's own
            // comment shows nothing.
            if (host.userInfo.userId == host.endTime && host.userInfo.userId != comment.user.userId) {
                // The popup is centred on the view and placed one view height above the touched
                // line's top. For example, width 600, rect.top 120 and height 400 give x 300 and y
                // -280.
                int x = view.getWidth() / 2;
                int y = rect.top - view.getHeight();
                popup = PopupMenuHelper.showTripleButtonPopup(context, view, "拉黑", "复制", "删除", x, y, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        host.listener.onBlack(comment.user.userId);
                        popup.dismiss();
                        StatEventReporter.reportBlockUser();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText("" + comment.text);
                        popup.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete only removes the comment locally through dialogHelper, and only
                        // while startTime is still non-zero.
                        if (host.startTime != 0) {
                            dialogHelper.removeCommentLocally(host.startTime, comment);
                        }
                        popup.dismiss();
                    }
                });
            } else if (host.userInfo.userId != host.endTime && host.userInfo.userId != comment.user.userId) {
                int x = view.getWidth() / 2;
                int y = rect.top - view.getHeight();
                popup = PopupMenuHelper.showSingleButtonPopup(context, view, x, y, "举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The author id and the comment id are passed as strings, together with
                        // the fixed argument 7.
                        ReportRouter.openReport(context, String.valueOf(comment.user.userId), 7, String.valueOf(comment.commentId));
                        popup.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void setPressed(boolean isSelected) {
        // Set by SpanTouchMovement on press and on release; updateDrawState reads it on the next
        // redraw.
        this.pressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Mode 1 uses colorHex when present, otherwise the target-name colour. The background
        // swaps with pressed, so the whole span highlights while touched.
        if (mode == 1) {
            if (!TextUtils.isEmpty(colorHex)) {
                ds.setColor(StringUtil.parseColorHex(colorHex));
            } else {
                ds.setColor(ContextCompat.getColor(context, ColorIds.targetName));
            }
        } else if (mode == 3) {
            ds.setColor(ContextCompat.getColor(context, ColorIds.replyLink));
        } else {
            ds.setColor(ContextCompat.getColor(context, ColorIds.commentLink));
        }
        ds.setUnderlineText(false);
        if (pressed) {
            ds.bgColor = ContextCompat.getColor(context, ColorIds.pressedBackground);
        } else {
            ds.bgColor = ContextCompat.getColor(context, ColorIds.normalBackground);
        }
    }

}
