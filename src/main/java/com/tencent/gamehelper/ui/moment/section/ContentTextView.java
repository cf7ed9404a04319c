/*
 * Content view that inflates a text-only layout and binds nothing per item. When
 * GameManager.isCFIP() is true, it puts an upgrade notice into the view_feed_delete_text label, if
 * that label exists.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

public class ContentTextView extends ContentBaseView<FeedItem> {
    public ContentTextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(MomentResIds.moment_content_text, this, true);

        if(GameManager.isCFIP()) {
            TextView tv = (TextView) findViewById(MomentIdRes.view_feed_delete_text);
            if(tv != null) {
                tv.setText("当前掌火版本不支持显示该动态内容，快升级到最新版掌火吧！");
            }
        }
    }

    @Override
    public void setup(Activity activity, ContextWrapper contextWrapper) {
        super.setup(activity, contextWrapper);
    }

    @Override
    public void bindData(FeedItem feedItem) {
    }
}
