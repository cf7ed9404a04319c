/*
 * Holds a title view and a content view in one row and forwards page context and message data to
 * both. bindContext looks the two children up, so it must run before bindMessage; until then both
 * fields are null.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

public class MessageItemView extends LinearLayout {
    private MessageSimpleTitleView titleView;
    private MessageContentView contentView;


    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindContext(Activity activity, ContextWrapper pageContext) {
        titleView = findViewById(MomentResIds.messageTitleView);
        contentView = findViewById(MomentResIds.messageContentView);
        titleView.setup(activity, pageContext);
        contentView.setup(activity, pageContext);
    }

    /**
     * Binds the title first, then the content, both from the same message; each child rebinds all
     * of its own parts.
     */
    public void bindMessage(FeedMsg item) {
        titleView.bindData(item);
        contentView.bindData(item);
    }
}
