/*
 * Base for the article section views. bind stores the host activity and the ContextWrapper in
 * protected fields, and subclasses read them when they build helpers or forward events.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.ui.moment.ContextWrapper;

public abstract class ArticleBaseView extends RelativeLayout {

    protected ContextWrapper wrapper;
    protected Activity activity;

    public ArticleBaseView(Context context) {
        super(context);
    }

    public ArticleBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Activity activity, ContextWrapper wrapper){
        this.activity = activity;
        this.wrapper = wrapper;
    }
}
