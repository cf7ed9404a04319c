package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Common parent of the comment item parts (title, content, replies, message rows); T is the item
 * they show. Each part inflates its merge layout into this vertical container.
 */
public class CommentBaseView<T> extends LinearLayout {

    public CommentBaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
