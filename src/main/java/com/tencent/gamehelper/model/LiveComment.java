/*
 * One entry of the scrolling comment strip of an article: the text, the author's avatar and its
 * view, and the like label. A commendId of -1 marks a blank spacer entry; mode 1 marks the user's
 * own new comment.
 */
package com.tencent.gamehelper.model;

import android.widget.ImageView;

public class LiveComment {
    public long commendId;
    public String content;
    public String avatar;
    public int mode;
    public ImageView imageView;
    public String support;
    public int supportColor;

    public LiveComment(String content, String avatar, int mode, ImageView imageView, String support, int supportColor) {
        this.content = content;
        this.avatar = avatar;
        this.mode = mode;
        this.imageView = imageView;
        this.support = support;
        this.supportColor = supportColor;
    }

    public LiveComment(String content, String avatar, ImageView imageView, String support, int supportColor) {
        this(content, avatar, 0, imageView, support, supportColor);
    }

    public LiveComment(long commendId, String content, String avatar, ImageView imageView, String support, int supportColor) {
        this(content, avatar, 0, imageView, support, supportColor);
        this.commendId = commendId;
    }
}
