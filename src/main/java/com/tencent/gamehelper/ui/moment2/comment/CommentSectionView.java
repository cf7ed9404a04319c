/*
 * Base for comment section views: bind stores the activity and params in protected fields that
 * subclasses read, so overrides call super.bind before using them.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class CommentSectionView<T> extends RelativeLayout {

    protected CommentParams config;
    protected Activity activity;

    public CommentSectionView(Context context) {
        super(context);
    }

    public CommentSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Activity activity, CommentParams config) {
        this.activity = activity;
        this.config = config;
    }


}
