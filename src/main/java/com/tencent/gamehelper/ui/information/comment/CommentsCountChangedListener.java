/*
 * Receives the updated comment count for one information id.
 */
package com.tencent.gamehelper.ui.information.comment;

public interface CommentsCountChangedListener {
    void onKTCommentsCountChanged(long infoId, int count);
}
