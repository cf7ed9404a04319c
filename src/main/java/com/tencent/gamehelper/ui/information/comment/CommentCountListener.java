/*
 * Notified with an information id and that item's new comment count.
 */
package com.tencent.gamehelper.ui.information.comment;

public interface CommentCountListener {
    void onCountChanged(long infoId, int count);
}
