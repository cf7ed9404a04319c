/*
 * A like-list row that shows only the comment title: bind looks up the title view and binds it
 * only when config.replyMode is 4, and render fills it per comment under the same check, so in any
 * other mode the title stays unbound and empty.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.ui.moment.model.CommentItem;

/**
 * 赞过列表的 item view
 */
public class CommentLikeItemView extends LinearLayout {

    private CommentBaseTitleView titleView;
    private CommentParams config;
    private Activity activity;

    public CommentLikeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Activity activity, CommentParams config) {
        this.activity = activity;
        this.config = config;
        titleView = findViewById(MomentResIds.commentTitle);
        if (this.config.replyMode == 4) {
            titleView.bind(activity, config);
        }
    }

    public void render(CommentItem comment) {
        if (config.replyMode == 4) {
            titleView.bind(comment);
        }
    }
}
