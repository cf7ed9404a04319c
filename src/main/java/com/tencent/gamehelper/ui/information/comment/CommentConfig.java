/*
 * A plain mutable holder for the settings a comment screen is built with: ids, title and hint
 * text, two listeners, the host activity and a comment id.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.app.Activity;

public class CommentConfig {
    public long userId;
    public long infoId;
    public long gameId;
    public String title;
    public String hint;
    public CommentActionListener listener;
    public CommentItemListener callback;
    public Activity activity;
    public long commentId;
}
